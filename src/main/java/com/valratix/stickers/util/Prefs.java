/*
 * Keeps the app's settings in one private SharedPreferences file called "stickers", through typed
 * getters and setters. Each write uses apply(), so the new value can be read at once while the
 * disk write happens in the background. A position is stored as two int keys, "<name>.x" and
 * "<name>.y", where name is a package name or the default key.
 */
package com.valratix.stickers.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

/**
 * The app's stored settings. The floating icon's position is kept per chat app, under its package
 * name, with a default position for apps that have none yet.
 */
public class Prefs {

    private static final String FIRST_RUN = "first_run";
    private static final String RATED = "rated";
    private static final String POPUP_ENABLED = "popup_enabled";
    private static final String NOTIFY_ENABLED = "notify_enabled";
    private static final String DEFAULT_POSITION = "default";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("stickers", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isFirstRun(Context context) {
        // First run is assumed until setFirstRun(false) is stored.
        return get(context).getBoolean(FIRST_RUN, true);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        put(context, FIRST_RUN, firstRun);
    }

    public static boolean isRated(Context context) {
        return get(context).getBoolean(RATED, false);
    }

    public static void setRated(Context context, boolean rated) {
        put(context, RATED, rated);
    }

    public static boolean isPopupEnabled(Context context) {
        // The popup, like the notification setting, stays off until it is enabled.
        return get(context).getBoolean(POPUP_ENABLED, false);
    }

    public static void setPopupEnabled(Context context, boolean enabled) {
        put(context, POPUP_ENABLED, enabled);
    }

    public static boolean isNotifyEnabled(Context context) {
        return get(context).getBoolean(NOTIFY_ENABLED, false);
    }

    public static void setNotifyEnabled(Context context, boolean enabled) {
        put(context, NOTIFY_ENABLED, enabled);
    }

    private static Point readPosition(Context context, String key) {
        SharedPreferences prefs = get(context);
        // A missing coordinate reads as 0, so with nothing saved the position is (0, 0).
        return new Point(prefs.getInt(key + ".x", 0), prefs.getInt(key + ".y", 0));
    }

    public static Point getDefaultPosition(Context context) {
        return readPosition(context, DEFAULT_POSITION);
    }

    public static void saveDefaultPosition(Context context, int x, int y) {
        savePosition(context, DEFAULT_POSITION, x, y);
    }

    public static Point getPosition(Context context, String packageName) {
        // Only the x key is checked, since savePosition always writes x and y together. For
        // example, after savePosition(context, "com.whatsapp", 40, 70) that package gets (40, 70)
        // and any other package gets the default.
        if (get(context).contains(packageName + ".x")) {
            return readPosition(context, packageName);
        }
        return getDefaultPosition(context);
    }

    public static void savePosition(Context context, String packageName, int x, int y) {
        get(context).edit().putInt(packageName + ".x", x).putInt(packageName + ".y", y).apply();
    }
}
