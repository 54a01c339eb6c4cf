/*
 * Drives the settings screen under Robolectric and checks that each row changes what Prefs stores
 * and also has its outside effect: starting or stopping FastService, posting or cancelling an
 * ongoing notification, or firing store, search and share intents. Each test opens a fresh
 * activity, and app, clickText, started and chosen come from AppTest.
 */
package com.valratix.stickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.valratix.stickers.set.FastService;
import com.valratix.stickers.set.SettingActivity;
import com.valratix.stickers.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTest {

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void checkboxesMirrorStoredPreferences() {
        // The preference is written before open() so the test shows that the box takes its state
        // when the screen is built.
        Prefs.setPopupEnabled(app, true);
        SettingActivity settings = open();
        assertTrue(((CheckBox) settings.findViewById(R.id.settings_popup_icon_checkbox)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.settings_notfiy_checkbox)).isChecked());
    }

    @Test
    public void popupRowFlipsPreferenceAndService() {
        SettingActivity settings = open();
        CheckBox box = settings.findViewById(R.id.settings_popup_icon_checkbox);
        ((View) box.getParent()).performClick();
        // The click goes to the checkbox's parent row, not to the box, so this checks that the row
        // handler updates the preference, the box and the service together.
        assertTrue(Prefs.isPopupEnabled(app));
        assertTrue(box.isChecked());
        assertEquals(FastService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ((View) box.getParent()).performClick();
        // A second click toggles back, and the same service then appears in the stopped queue.
        assertFalse(Prefs.isPopupEnabled(app));
        assertFalse(box.isChecked());
        assertEquals(FastService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notifyRowPostsAndCancelsOngoingNotification() {
        SettingActivity settings = open();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        settings.findViewById(R.id.settings_notfiy).performClick();
        assertTrue(Prefs.isNotifyEnabled(app));
        // The notification is looked up under the R.drawable.ic_launcher id and must carry
        // FLAG_ONGOING_EVENT, which keeps the user from clearing it.
        Notification notification = shadowOf(manager).getNotification(R.drawable.ic_launcher);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // getSavedIntent unwraps the PendingIntent, so this checks that tapping the notification
        // opens SplashActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

        settings.findViewById(R.id.settings_notfiy).performClick();
        assertFalse(Prefs.isNotifyEnabled(app));
        // A count of zero shows that the second click cancelled the notification outright.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void rowsOpenStoreSearchTellAFriendAndClose() {
        SettingActivity settings = open();
        // Rows are found by their visible text, and each click's intent is read back with
        // started(), or with chosen() for the share row.
        clickText(settings, "Rate the app");
        assertEquals("market://details?id=com.example.stickers", started().getDataString());
        clickText(settings, "More apps");
        assertEquals("market://search?q=pub:example_dev", started().getDataString());
        clickText(settings, settings.getString(R.string.tell_a_friend));
        assertEquals(settings.getString(R.string.tell_a_friend_sms), chosen().getStringExtra(Intent.EXTRA_TEXT));
        clickText(settings, "Close");
        assertTrue(settings.isFinishing());
    }
}
