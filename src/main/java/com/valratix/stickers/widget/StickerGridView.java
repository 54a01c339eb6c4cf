/*
 * Puts one GridView inside, filling the frame, and lets its width decide how many fixed-width
 * columns it shows.
 */
package com.valratix.stickers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.valratix.stickers.adapter.StickerAdapter;
import com.valratix.stickers.util.DisplayUtils;

/** A grid of sticker cells, as many columns as fit. */
public class StickerGridView extends FrameLayout {

    private GridView gridView;

    public StickerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new GridView(context);
        // At density 2.0 the column width below is round(142.56) = 143 px, so a 1080 px wide grid
        // holds 7 columns.
        gridView.setNumColumns(GridView.AUTO_FIT);
        // the cell size of StickerAdapter
        gridView.setColumnWidth(DisplayUtils.dpToPx(71.28f));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(StickerAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public StickerAdapter getAdapter() {
        // The cast holds while adapters are set only through setAdapter; with none set it returns
        // null.
        return (StickerAdapter) gridView.getAdapter();
    }

    public GridView getGridView() {
        return gridView;
    }
}
