/*
 * Draws a loaded bitmap repeatedly along the outline of one of five shapes: heart, circled star,
 * star, smiley or frown. Each onDraw clears the shared path list, rebuilds the paths for shapeType
 * from the view width, then walks each path with PathMeasure and places a scaled copy of the
 * bitmap at fixed steps. The lowest drawn edge is recorded in contentBottom. saveBitmap replays
 * the same paths from the last draw at a fixed width of 320 into a PNG, so it relies on onDraw
 * having run. A bitmap must be set before the first draw, and the spacing, scale and shape setters
 * trigger a redraw.
 */
package com.valratix.stickers.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.valratix.stickers.util.FileUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SpView extends View {

	private Path currentPath;
	private Path shapePath;
	private Path maskPath;
	private Paint paint;
	private Bitmap bitmap;
	private Matrix matrix;
	private ArrayList<Path> paths;
	/**
	 * 0 heart, 1 circled star, 2 star, 3 smiley, 4 frown. Any other value leaves the path list
	 * empty, so nothing is drawn.
	 */
	private int shapeType = 0;
	private float bitmapWidth = 0;
	private float bitmapHeight = 0;
	/**
	 * Scale applied to each bitmap copy. setScale keeps both axes equal.
	 */
	private float scaleX = 0.5f;
	private float scaleY = 0.5f;
	private float spacing = 50;
	/**
	 * Captured in reset() the first time getWidth() is non-zero and not updated afterwards.
	 */
	private float viewWidth;
	
	/**
	 * Largest y of the bottom edge of any copy drawn in the last onDraw. saveBitmap uses it to
	 * size the output height.
	 */
	private float contentBottom = 0;
	private float outputWidth = 320;
	private Context context;

	public SpView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SpView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}
	
	private float degreesToRadians(int degrees)
	{
		return (float) (Math.PI * degrees / 180.0);
	}

	/**
	 * Samples each path at distances 1, then (int)(j + spacing) + 1 onward. With spacing 50 that
	 * is 1, 52, 103 and so on. Each copy is scaled, centred horizontally on the sample point and
	 * placed with its top edge at the point's y, with no rotation.
	 */
	private void drawPathsTiled(Canvas canvas) {
		
		float currentBottom = scaleY * bitmapHeight;
		
		for (int i = 0; i < paths.size(); i++) {
			currentPath = paths.get(i);
			PathMeasure pathMeasure = new PathMeasure(currentPath, false);
			float aCoordinates[] = new float[2];
			float aTangent[] = new float[2];
			
			for (int j = 1; j < pathMeasure.getLength(); j = (int) (j + spacing) + 1) {
				pathMeasure.getPosTan(j, aCoordinates, aTangent);
				matrix.reset();
				matrix.postScale(scaleX, scaleY);
				matrix.postTranslate(aCoordinates[0] - (scaleX * bitmapWidth) / 2F, aCoordinates[1]);
				canvas.drawBitmap(bitmap, matrix, paint);
				
				// The copy's bottom is the point's y plus the scaled bitmap height. With y 400,
				// height 256 and scale 0.5, the bottom is 528.
				if ((aCoordinates[1] + currentBottom) > contentBottom)
				{
					contentBottom = aCoordinates[1] + currentBottom;
				}
			}
		}
	}
	
	/**
	 * Uses the same sampling as drawPathsTiled but multiplies both the copy size and its placement
	 * by scale, so the view-space layout shrinks to the output width. With scale 0.5, a point at
	 * (200, 100) and a scaled copy 64 wide, the copy lands at (84, 50).
	 */
	private void drawPathsScaled(Canvas canvas, float scale) {
		
		for (int i = 0; i < paths.size(); i++) {
			currentPath = paths.get(i);
			PathMeasure pathMeasure = new PathMeasure(currentPath, false);
			float aCoordinates[] = new float[2];
			float aTangent[] = new float[2];
			
			for (int j = 1; j < pathMeasure.getLength(); j = (int) (j + spacing) + 1) {
				pathMeasure.getPosTan(j, aCoordinates, aTangent);
				
				float y = aCoordinates[1] * scale;
				
				matrix.reset();
				matrix.postScale(scaleX * scale, scaleY * scale);
				matrix.postTranslate((aCoordinates[0] - (bitmapWidth * scaleX) / 2F) * scale, y);
				canvas.drawBitmap(bitmap, matrix, paint);
			}
		}
	}

	/**
	 * x is half the view width and angle is 36 degrees, giving a ten-vertex star with its top
	 * point at y 0 and width 2·x·cos 18°. The canvas is shifted right by x − x·cos 18° to centre
	 * it. With width 600, x is 300, the star is about 571 wide, the shift is about 15, and
	 * armHeight is about 115. The shift stays on the canvas for drawPathsTiled.
	 */
	private void buildStar(Canvas canvas) {
		float x = viewWidth / 2; // half of the icon width
		float angle = degreesToRadians(36);
		float armHeight = (float)(x*Math.sin(angle/2)/Math.cos(angle));
		canvas.translate(x - (float)(x*Math.cos(angle/2)), 0); 
		
		shapePath.moveTo((float)(x*Math.cos(angle/2)), 0);//1 start
		shapePath.lineTo((float)(x*Math.cos(angle/2)+armHeight*Math.sin(angle)), (float)(x-x*Math.sin(angle/2)));//2
		shapePath.lineTo((float)(x*Math.cos(angle/2)*2), (float)(x-x*Math.sin(angle/2)));//3
		shapePath.lineTo((float)(x*Math.cos(angle/2)+armHeight*Math.cos(angle/2)), (float)(x+armHeight*Math.sin(angle/2)));//4
		shapePath.lineTo((float)(x*Math.cos(angle/2)+x*Math.sin(angle)), (float)(x+x*Math.cos(angle)));//5
		shapePath.lineTo((float)(x*Math.cos(angle/2)), x+armHeight);//6
		
		shapePath.lineTo((float)(x*Math.cos(angle/2)-x*Math.sin(angle)), (float)(x+x*Math.cos(angle)));//7 opposite 5
		shapePath.lineTo((float)(x*Math.cos(angle/2)-armHeight*Math.cos(angle/2)), (float)(x+armHeight*Math.sin(angle/2)));//8 oppsite 4
		shapePath.lineTo(0, (float)(x-x*Math.sin(angle/2)));//9 opposite 3
		shapePath.lineTo((float)(x*Math.cos(angle/2)-armHeight*Math.sin(angle)), (float)(x-Math.sin(angle/2)*x));//10 opposite 2
		shapePath.close();
		
		paths.add(shapePath);
	}
	
	/**
	 * r is half of the shorter view side. The circle is centred horizontally, with radius r minus
	 * half a scaled bitmap width so that copies stay inside it. With a 600x800 view, bitmap width
	 * 256 and scale 0.5, the circle has radius 236 and centre (300, 300). The star is a five-point
	 * polyline placed at fixed fractions of r.
	 */
	private void buildCircledStar()
	{
		int centerX = getWidth() / 2;
		float w = Math.min(getWidth(), getHeight());
		float bw = (bitmapWidth / 2) * scaleX; // maintain bitmap size space
		float r = w / 2;	
		float x = centerX - r; // reset until side of image
		
		maskPath.addCircle(x + r, r, r - bw, Direction.CW);
		
		shapePath.moveTo(r * 0.5f + x, r * 0.84f);
		shapePath.lineTo(1.5f * r + x, r * 0.84f);
		shapePath.lineTo(0.68f * r + x, r * 1.45f);
		shapePath.lineTo(1.0f * r + x, r * 0.5f);
		shapePath.lineTo(1.32f * r + x, r * 1.45f);
		shapePath.lineTo(x + r * 0.5f, r * 0.84f);
		shapePath.close();
		
		paths.add(shapePath);
		paths.add(maskPath);
	}
	
	/**
	 * Uses two ellipses viewWidth/2 wide and viewWidth tall. One is rotated +42 degrees about the
	 * centre and clipped to the right half, the other −42 degrees and clipped to the left half.
	 * The clip rectangles do not overlap, so XOR of the two regions equals their union, whose
	 * boundary is the heart outline.
	 */
	private void buildHeart()
	{
		Matrix mat = new Matrix();
		Region region = new Region();
		
		RectF circle = new RectF(viewWidth / 4, 0, viewWidth - (viewWidth / 4), viewWidth);
		shapePath.addOval(circle, Direction.CW);
		mat.postRotate(42, viewWidth / 2, viewWidth / 2);
		shapePath.transform(mat, shapePath);
		region.setPath(shapePath, new Region((int)(viewWidth / 2), 0, (int)viewWidth, (int)viewWidth));
		
		mat = new Matrix();
		Region maskRegion = new Region();
		
		maskPath.addOval(circle, Direction.CW);
		mat.postRotate(-42, viewWidth / 2, viewWidth / 2);
		maskPath.transform(mat, maskPath);
		maskRegion.setPath(maskPath, new Region(0, 0, (int)(viewWidth / 2), (int)viewWidth));
		
		// shapePath and maskPath are replaced with boundary paths here. The next reset() therefore
		// clears these new objects.
		maskPath = maskRegion.getBoundaryPath();
		maskPath.close();
		
		region.op(maskRegion, Region.Op.XOR);
		
		shapePath = region.getBoundaryPath();
		
		paths.add(shapePath);
	}
	
	/**
	 * With viewWidth 600: r is 300, space 200, eyeHeight 80 and top 100. eyeHeight goes negative
	 * below a viewWidth of 120. The eye arcs run from 180 to 360 degrees, the upper halves. The
	 * mouth runs from 0 to 180 degrees, the lower half, which makes a smile.
	 */
	private void buildSmiley()
	{
		// Eyes and mouth are pulled in from the view edges by half a scaled bitmap width, so
		// copies centred on the outer points stay inside the view.
		float bw = (bitmapWidth / 2) * scaleX; // maintain bitmap size space
		float r = viewWidth / 2;
		float space = viewWidth / 3;
		float eyeHeight = r / 3 - 20f;
		float top = (viewWidth - r) / 3;
		
		Path leftEye = new Path();
		leftEye.arcTo(new RectF(bw, top, space, top + eyeHeight), 180f, 180f);
		paths.add(leftEye);
		
		Path rightEye = new Path();
		rightEye.arcTo(new RectF(space * 2, top, viewWidth - bw, top + eyeHeight), 180f, 180f);
		paths.add(rightEye);
		
		Path mouth = new Path();
		mouth.arcTo(new RectF(space / 2, eyeHeight + top, viewWidth - bw - (space / 2), top + r), 0f, 180f);
		paths.add(mouth);
	}
	
	/**
	 * The eyes are laid out exactly as in buildSmiley.
	 */
	private void buildFrown()
	{
		float bw = (bitmapWidth / 2) * scaleX; // maintain bitmap size space
		float r = viewWidth / 2;
		float space = viewWidth / 3;
		float eyeHeight = r / 3 - 20f;
		float top = (viewWidth - r) / 3;
		
		Path leftEye = new Path();
		leftEye.arcTo(new RectF(bw, top, space, top + eyeHeight), 180f, 180f);
		paths.add(leftEye);
		
		Path rightEye = new Path();
		rightEye.arcTo(new RectF(space * 2, top, viewWidth - bw, top + eyeHeight), 180f, 180f);
		paths.add(rightEye);
		
		Path mouth = new Path();
		// Unlike buildSmiley, the mouth uses the upper half and sits eyeHeight lower, which gives a
		// frown.
		mouth.arcTo(new RectF(space / 2, (eyeHeight * 2) + top, viewWidth - bw - (space / 2),  top + r + eyeHeight), 180F, 180f);
		paths.add(mouth);
	}
	
	/**
	 * Called by all three constructors, so every instance gets the reusable paint, matrix, paths
	 * and list.
	 */
	protected void init() {
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
		paths = new ArrayList<Path>();
		matrix = new Matrix();
		currentPath = new Path();
		shapePath = new Path();
		maskPath = new Path();
	}
	
	/**
	 * postInvalidate allows the redraw to be requested from a non-UI thread.
	 */
	public void setSpacing(float space)
	{	
		spacing = space;
		postInvalidate();
	}
	
	/**
	 * Runs at the start of every onDraw, so paths and contentBottom always reflect the latest
	 * frame. View width is captured once, the first time it is non-zero.
	 */
	public void reset()
	{
		contentBottom = 0;
		paths.clear();
		currentPath.reset();
		shapePath.reset();
		maskPath.reset();
		
		// A width of 0 before layout leaves viewWidth unset, so the next reset tries again.
		if (viewWidth <= 0)
		{
			viewWidth = getWidth();
		}
	}
	
	/**
	 * Applies the same factor to both axes. This also changes the edge insets used by the circled
	 * star and faces.
	 */
	public void setScale(float scale)
	{	
		scaleX = scale;
		scaleY = scaleX;
		postInvalidate();
	}
	
	/**
	 * Returns the target path even when the file could not be opened, because
	 * FileNotFoundException is only printed. The caller checks that the file exists.
	 */
	public String saveBitmap()
	{
		String bitmapPath = null;
		
		float contentRatio = viewWidth / contentBottom;
		// Height is 320 · contentBottom / viewWidth, with a minimum of 320. With viewWidth 640 and
		// contentBottom 960 this gives 480, and outputScale is 0.5. If contentBottom is 0 the ratio
		// becomes infinite and the height is clamped to 320.
		float outputHeight = outputWidth / contentRatio;
		
		if (outputHeight < outputWidth)
		{
			outputHeight = outputWidth;
		}
		
		float outputScale = outputWidth / viewWidth;
		
		// The float sizes are truncated to whole pixels.
		Bitmap b = Bitmap.createBitmap((int)outputWidth, (int)outputHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		
		// White is painted first so that areas without copies are not transparent. The PNG format
		// ignores the quality value 100.
		c.drawColor(Color.WHITE);
		drawPathsScaled(c, outputScale);
		
		bitmapPath = FileUtils.getOutputImagePath(context);
		FileOutputStream out = null;
		
		try {
		       out = new FileOutputStream(bitmapPath);
		       b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (FileNotFoundException e) {
		       e.printStackTrace();
		} finally {
			try{
		       if (out != null) {
		           out.close();
		       }
			} catch (IOException e) {
			       e.printStackTrace();
			}
			
			// The output bitmap is recycled once written, so the file is the only copy kept.
			if (b != null)
			{
				b.recycle();
			}
		}
		
		return bitmapPath;
	}
	
	public int getCurrentShapeType() {
		return shapeType;
	}

	/**
	 * The order matters: reset clears the old paths and contentBottom, the build step fills the
	 * paths, and then the copies are drawn and contentBottom is recomputed.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		reset();
		
		if (shapeType == 0)
		{
			buildHeart();
		}
		else if (shapeType == 2)
		{
			buildStar(canvas);
		}
		else if (shapeType == 1)
		{
			buildCircledStar();
		}
		else if (shapeType == 3)
		{
			buildSmiley();
		}
		else if (shapeType == 4)
		{
			buildFrown();
		}

		drawPathsTiled(canvas);
	}

	/**
	 * Decodes in two passes. The first pass reads only the bounds, and the second decodes with a
	 * sample size from FileUtils aimed at about 256x256. The stored width and height feed
	 * centring, insets and contentBottom.
	 */
	public void setBitmapByPath(String bitmapPath)
	{
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
	    boundsOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(bitmapPath, boundsOptions);
		int reqHeight = 256;
		int reqWidth = 256;

		int inSampleSize = FileUtils.calculateInSampleSize(boundsOptions, reqWidth, reqHeight);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Config.ARGB_8888;
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;

		bitmap = BitmapFactory.decodeFile(bitmapPath, options);

		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
	}
	
	/**
	 * Decodes from a resource at full size and records its size.
	 */
	public void setBitmapSrc(int bitmapId) {
		bitmap = BitmapFactory.decodeResource(getResources(), bitmapId);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
	}
	
	/**
	 * Keeps the given bitmap as is and records its size.
	 */
	public void setBitmapSrc(Bitmap b) {
		bitmap = b;
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
	}

	/**
	 * Redraws only when the type actually changes. invalidate() expects the UI thread.
	 */
	public void setCurrentShapeType(int shapeNo) {
		if (shapeType != shapeNo) {
			shapeType = shapeNo;
			invalidate();
		}
	}
}
