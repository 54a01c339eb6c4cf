/*
 * Gives every screen that extends it a title-less window and a set of static, process-wide values
 * that the first onCreate fills in: the current activity, the display size and density, and one
 * shared Handler. Later onCreate calls reuse these statics and only update currentActivity.
 * Because the fields are static, all subclasses read the same values. Each other lifecycle
 * override only passes the call on to FragmentActivity.
 */
package com.valratix.stickers.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Overwritten by each onCreate, so it holds the most recently created activity.
     */
    public static Context currentActivity;
    public static Handler uiHandler;

    /**
     * A zero in either dimension means the display has not been measured yet, so the next onCreate
     * measures it again.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float screenDensity = 0;
    public static int fallbackWidth = 480;

    public boolean isActive = false;

    public void hideSoftKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before a subclass calls setContentView, which is why it sits in the base
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentActivity = this;
        if (screenWidth == 0 || screenHeight == 0) {
            Display display = getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            try {
                display.getSize(screenSize);
                screenWidth = screenSize.x;
                screenHeight = screenSize.y;
            } catch (NoSuchMethodError e) {
                // Display.getSize is missing on older platforms
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
            // Density is the pixels-per-dp factor; for example, 2.0 means a 10dp view is 20 pixels
            // wide.
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenDensity = metrics.density;
        }
        if (uiHandler == null) {
            // A no-argument Handler binds to the looper of the thread running onCreate, which is
            // the main thread. Its handleMessage only defers to the base class.
            uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
