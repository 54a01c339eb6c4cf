/*
 * Supplies StickerImageView cells for a list of StickerItem entries and loads each cell's image
 * from a path built from the item. loadBitmap decodes the file downsampled toward imageSize and
 * keeps the result in an LruCache budgeted in bytes, so scrolling back reuses decoded bitmaps.
 * setStickers and clear replace the list and notify observers, and a null list counts as empty.
 */
package com.valratix.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valratix.stickers.R;
import com.valratix.stickers.activity.BaseActivity;
import com.valratix.stickers.util.DisplayUtils;
import com.valratix.stickers.util.FileUtils;
import com.valratix.stickers.widget.StickerImageView;
import com.valratix.stickers.widget.StickerItem;

import java.io.File;
import java.util.List;

public class StickerAdapter extends BaseAdapter {
	
	private List<StickerItem> stickers;
	
	/**
	 * Cell edge in pixels, computed once from 71.28 dp the first time a new cell is created.
	 */
	private int iconSize;

	private boolean useFileIndex= false;

	private LruCache<String, Bitmap> bitmapCache;

	/**
	 * Target edge for downsampling: 64 px, or 128 on screens whose density exceeds 2.0.
	 */
	private int imageSize= 64;

	public StickerAdapter(Context context) {
		super();
		if(DisplayUtils.getDensity(context)>2.0f){
			imageSize= 128;
		}

		// cache may use up to a third of the max heap
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 3);

		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are weighed in bytes to match the byte budget. A 64x64 ARGB_8888 bitmap
				// has 256 row bytes and weighs 256 * 64 = 16384.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public StickerAdapter(Context context, boolean useFileIndex) {
		this(context);
		this.useFileIndex= useFileIndex;
	}
	
	private void loadInto(String path, ImageView view){
		Bitmap bitmap= loadBitmap(path);

		if (bitmap != null)
			view.setImageBitmap(bitmap);
	}

	public Bitmap loadBitmap(String path){

		Bitmap bitmap= null;
		try {
			if(bitmapCache.get(path)==null) {
				BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
				// A bounds-only decode reads the image dimensions without allocating pixels, so
				// inSampleSize can be chosen before the real decode. With inSampleSize 4, a
				// 512x512 file decodes to 128x128.
				boundsOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, boundsOptions);

				int sampleSize = FileUtils.calculateInSampleSize(boundsOptions, imageSize,imageSize);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inJustDecodeBounds = false;
				options.inSampleSize = sampleSize;
				Bitmap tempBitmap = BitmapFactory.decodeFile(path, options);

				// If decodeFile returns null, LruCache.put throws NullPointerException on the null
				// value. The catch below absorbs it, nothing is cached, and the later get returns
				// null, so the decode is retried on the next request.
				putBitmap(path, tempBitmap);

				return tempBitmap;

			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		bitmap= bitmapCache.get(path);

		return bitmap;
	}
	
	public StickerItem getSticker(int position){
		StickerItem sticker= null;
		
		// Any exception, such as a null list or an out-of-range position, yields null instead of
		// propagating.
		try{
			sticker= stickers.get(position);
		}catch(Exception e){
		}
		
		return sticker;	
	}
	
	public void clear(){
		stickers= null;
		
		notifyDataSetChanged();
	}

	public void putBitmap(String path, Bitmap bitmap) {
		// The first bitmap stored for a path is kept, and later ones for the same path are
		// ignored.
		if (bitmapCache.get(path) == null)
			bitmapCache.put(path, bitmap);
	}

	public void setStickers(List<StickerItem> stickers){
		this.stickers= stickers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stickers==null?0:stickers.size();
	}

	@Override
	public Object getItem(int position) {
		return getSticker(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		StickerImageView sticker= null;
		
		// A recycled view is reused only when it is a StickerImageView. Otherwise a new cell is
		// built with the current activity as its context and given fixed square layout params.
		if(convertView!=null && convertView instanceof StickerImageView){
			sticker=(StickerImageView) convertView;
		}else{
			sticker= new StickerImageView(BaseActivity.currentActivity);
			
			if(iconSize==0)
				iconSize= DisplayUtils.dpToPx(71.28f);
			
			sticker.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
			sticker.setScaleType(ImageView.ScaleType.CENTER_CROP);
			sticker.setBackgroundResource(R.drawable.eskdialog_sticker_icon_bg);
		}
		
		StickerItem item= getSticker(position);
		if(item==null){ 
			// A missing item resets the cell and clears its tag, so stale content from a recycled
			// view does not remain.
			sticker.reset();
			sticker.setTag(null);
		}else{

			// The file name is the 1-based position (position 0 gives "1") unless useFileIndex is
			// set. basePath is joined to parentDirName without a separator.
			String name = (position + 1) + "";
			if(useFileIndex){
				name= item.pngName;
			}

			// Example: basePath "/data/s/", parentDirName "pack1" and position 2, with
			// useFileIndex false, give "/data/s/pack1/3".
			loadInto(item.basePath + item.parentDirName + File.separator + name, sticker);
			
			// The item is stored as the tag so that code holding the view can find its sticker.
			sticker.setTag(item);
		}
		return sticker;
	} 
}
