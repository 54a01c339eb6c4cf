// Stand-in for the Play services ad logger.
package com.google.android.gms.internal;

import android.util.Log;

public final class sb {

    /** Logs a warning. */
    public static void b(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }
}
