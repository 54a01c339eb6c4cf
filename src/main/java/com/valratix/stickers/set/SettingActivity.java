/*
 * Settings screen backed by Prefs, with a popup-icon toggle that starts or stops FastService and
 * an ongoing-notification toggle. The other View-taking handlers open the store rating or
 * developer pages, share a text, or close the screen. Analytics reporting follows onStart and
 * onStop.
 */
package com.valratix.stickers.set;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.valratix.stickers.R;
import com.valratix.stickers.SplashActivity;
import com.valratix.stickers.activity.BaseActivity;
import com.valratix.stickers.util.Prefs;

public class SettingActivity extends BaseActivity {
  private CheckBox popupCheckBox;
  private CheckBox notifyCheckBox;
  private String rateUrl = "market://details?id=com.example.stickers";
  private String moreUrl = "market://search?q=pub:example_dev";

  /**
   * Uses the launcher icon's resource id as the notification id for both notify and cancel, so
   * they refer to the same entry and a repeat notify replaces it. The notification is ongoing and
   * cannot be cleared, and tapping it relaunches SplashActivity as a launcher intent. Errors are
   * printed and swallowed.
   */
  public void setNotificationEnabled(boolean enable) {
    try {
      NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      if (!enable) {
        manager.cancel(R.drawable.ic_launcher);
      } else {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, SplashActivity.class));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.contentIntent = pendingIntent;

        manager.notify(R.drawable.ic_launcher, notification);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings);
    popupCheckBox = (CheckBox) findViewById(R.id.settings_popup_icon_checkbox);
    notifyCheckBox = (CheckBox) findViewById(R.id.settings_notfiy_checkbox);

    // Both boxes start out matching the stored prefs.
    if (Prefs.isPopupEnabled(this))
      popupCheckBox.setChecked(true);
    else {
      popupCheckBox.setChecked(false);
    }

    if (Prefs.isNotifyEnabled(this))
      notifyCheckBox.setChecked(true);
    else {
      notifyCheckBox.setChecked(false);
    }

    // Hides the notification row; its checkbox is still set from the pref above.
    findViewById(R.id.settings_notfiy).setVisibility(View.GONE);
  }

  protected void onDestroy() {
    super.onDestroy();
  }

  public void onSettingClose(View view) {
    finish();
  }

  /**
   * Tries the market URI first and falls back to the web store page when no app handles it.
   */
  public void onSettingMore(View view) {
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreUrl)));
    } catch (ActivityNotFoundException anfe) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:example_dev")));
    }
  }

  /**
   * Treats the box's current state as the old value and flips the pref, the box and the
   * notification together.
   */
  public void onSettingNotifyable(View view) {
    if (notifyCheckBox.isChecked()) {
      Prefs.setNotifyEnabled(SettingActivity.this, false);
      notifyCheckBox.setChecked(false);
      setNotificationEnabled(false);
    } else {
      Prefs.setNotifyEnabled(SettingActivity.this, true);
      notifyCheckBox.setChecked(true);
      setNotificationEnabled(true);
    }
  }

  /**
   * Flips the pref and the box, then syncService starts or stops the service to match the new
   * pref.
   */
  public void onSettingPopupable(View view) {
    if (this.popupCheckBox.isChecked()) {
      Prefs.setPopupEnabled(SettingActivity.this, false);
      this.popupCheckBox.setChecked(false);
    } else {
      Prefs.setPopupEnabled(SettingActivity.this, true);
      this.popupCheckBox.setChecked(true);
    }

    FastService.syncService(SettingActivity.this);
  }

  public void onSettingRate(View view) {
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateUrl)));
    } catch (ActivityNotFoundException anfe) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.stickers")));
    }
  }

  /**
   * Shares plain text with an empty subject through a system chooser.
   */
  public void onSettingTellAFriend(View view) {
    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_a_friend_sms));
    startActivity(Intent.createChooser(sendIntent, getString(R.string.tell_a_friend)));
  }

  public void onStart() {
    super.onStart();
    // Paired with reportActivityStop in onStop so analytics sees when the screen is visible.
    GoogleAnalytics.getInstance(this).reportActivityStart(this);
  }

  public void onStop() {
    super.onStop();
    GoogleAnalytics.getInstance(this).reportActivityStop(this);
  }
}
