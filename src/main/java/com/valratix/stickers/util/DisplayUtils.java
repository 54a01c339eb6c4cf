package com.valratix.stickers.util;

import android.content.Context;

import com.valratix.stickers.activity.BaseActivity;

public class DisplayUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Uses the density that BaseActivity measured, so an activity must have been created. */
    public static int dpToPx(float dp) {
        return Math.round(dp * BaseActivity.screenDensity);
    }
}
