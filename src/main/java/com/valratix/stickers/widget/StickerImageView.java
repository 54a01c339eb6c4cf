/*
 * Clearing the drawable in reset() blanks the cell until a new image is set.
 */
package com.valratix.stickers.widget;

import android.content.Context;
import android.widget.ImageView;

/** A sticker cell of the grids. */
public class StickerImageView extends ImageView {

    public StickerImageView(Context context) {
        super(context);
    }

    public void reset() {
        setImageDrawable(null);
    }
}
