/*
 * Builds the whole strip once, in the constructor: it asks StickerDatabase for the visible folder
 * names and adds one 48 dp square icon per name to a horizontal LinearLayout. A tap goes to
 * whichever TabPage is set when the tap happens, so the listener may be attached after inflation.
 */
package com.valratix.stickers.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valratix.stickers.database.StickerDatabase;
import com.valratix.stickers.util.DisplayUtils;

import java.util.ArrayList;

/**
 * The package strip: one icon per visible package, in the show list's order, showing the package's
 * sticker "1". A tap on icon i calls onPackageClick(i).
 */
public class CSHorizontalScrollView extends HorizontalScrollView {

    private TabPage listener;

    /**
     * The database query and the bitmap decoding run on the thread that inflates the view.
     */
    public CSHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout strip = new LinearLayout(context);
        addView(strip);
        int size = DisplayUtils.dpToPx(48);
        ArrayList<String> dirs = new StickerDatabase(context).getVisibleDirNames(context);
        for (int i = 0; i < dirs.size(); i++) {
            // A final copy of i lets each click listener report its own index.
            final int position = i;
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each name must end in a separator, because "1" is appended directly; a file that
            // fails to decode gives a null bitmap and an empty icon.
            icon.setImageBitmap(BitmapFactory.decodeFile(dirs.get(i) + "1"));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPackageClick(position);
                    }
                }
            });
            strip.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    public void setOnClickMyPackageListener(TabPage listener) {
        this.listener = listener;
    }
}
