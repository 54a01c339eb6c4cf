/*
 * Robolectric tests of FastService's floating icon. Each test turns the popup setting on, fakes
 * the front app through the shadow ActivityManager's task list, starts the service and advances
 * the main looper so the service's checks run. The icon is the first view in the shadow
 * WindowManager. Touch sequences then tell a tap, which opens MainActivity, from a drag, which
 * moves the icon and saves its position for the front app; the last test checks ChatApp's package
 * lookup.
 */
package com.valratix.stickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.valratix.stickers.set.ChatApps.ChatApp;
import com.valratix.stickers.set.FastService;
import com.valratix.stickers.util.Prefs;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FastServiceTest extends AppTest {

    private WindowManager windowManager;

    @Before
    public void enablePopup() {
        Prefs.setPopupEnabled(app, true);
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    }

    private void inFront(String packageName) {
        // One fake task whose top activity belongs to packageName makes that app count as the one
        // in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Chat");
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    private static void poll(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View icon() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // Null stands for a hidden icon.
        return views.isEmpty() ? null : views.get(0);
    }

    private static WindowManager.LayoutParams at(View icon) {
        return (WindowManager.LayoutParams) icon.getLayoutParams();
    }

    /** A press at (10, 10) that moves by dx and is released there. */
    private void drag(View icon, int dx) {
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
    }

    private ServiceController<FastService> start() {
        // The one-second idle gives the service time to see the front app and add its icon before
        // the test looks.
        ServiceController<FastService> service = Robolectric.buildService(FastService.class).create().startCommand(0, 1);
        poll(1000);
        return service;
    }

    @Test
    public void iconShowsOverChatAppMovesAndOpensMain() {
        Prefs.savePosition(app, "com.whatsapp", 40, 70);
        inFront("com.whatsapp");
        start();
        View icon = icon();
        assertEquals(40, at(icon).x);
        assertEquals(70, at(icon).y);

        drag(icon, 0);
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        drag(icon, 100);
        assertNull(started());
        // The asserted x values here and below match the last touch x less the 10 px press point:
        // 110 - 10 = 100, and 21 - 10 = 11.
        assertEquals(100, at(icon).x);
        assertEquals(new Point(100, at(icon).y), Prefs.getPosition(app, "com.whatsapp"));

        // Bringing a non-chat app to the front removes the icon within half a second.
        inFront("com.android.launcher");
        poll(500);
        assertNull(icon());
    }

    @Test
    public void iconHidesWithNoTaskSeenAndGoesWithTheService() {
        inFront("com.whatsapp");
        ServiceController<FastService> service = start();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty task list hides the icon as well.
        shadowOf(manager).setTasks(Collections.emptyList());
        poll(500);
        assertNull(icon());

        inFront("com.whatsapp");
        poll(500);
        assertNotNull(icon());
        // Destroying the service removes the icon at once, with no looper step.
        service.destroy();
        assertNull(icon());
    }

    @Test
    public void positionIsPerAppAndATapMayMoveTenPixels() {
        Prefs.saveDefaultPosition(app, 5, 6);
        inFront("com.viber.voip");
        start();
        View icon = icon();
        assertEquals(new Point(5, 6), new Point(at(icon).x, at(icon).y));
        // A 10 px move still counts as a tap and opens MainActivity, while 11 px is a drag, so the
        // limit lies between them.
        drag(icon, 10);
        assertNotNull(started());
        drag(icon, 11);
        assertNull(started());
        assertEquals(11, Prefs.getPosition(app, "com.viber.voip").x);
        // Only the app in front got a saved position, so another app still falls back to the
        // default.
        assertEquals(new Point(5, 6), Prefs.getPosition(app, "com.whatsapp"));
    }

    @Test
    public void chatAppsMatchWholePackageNames() {
        // Lookup compares whole package names: a longer name matches its own entry, and a bare
        // prefix or null matches nothing.
        assertEquals(ChatApp.TEXT_PLUS, ChatApp.findByPackage("com.gogii.textplus"));
        assertEquals(ChatApp.TEXT_PLUS_ROW, ChatApp.findByPackage("com.gogii.textplusrow"));
        assertNull(ChatApp.findByPackage("com.gogii"));
        assertNull(ChatApp.findByPackage(null));
    }
}
