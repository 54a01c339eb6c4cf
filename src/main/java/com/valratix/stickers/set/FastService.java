/*
 * Runs in the background and polls the foreground task twice a second, showing a draggable
 * floating icon as a system-alert window while an app from the chat table is on top.
 * onStartCommand starts the poll loop, and each tick calls isChatAppForeground, which records the
 * matched app in chatApp before showPopup or hidePopup runs. The popupShown flag keeps addView and
 * removeView paired. Dragging the icon moves the shared layoutParams and saves the spot per
 * package on release, while a tap opens the main screen.
 */
package com.valratix.stickers.set;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.List;

import com.valratix.stickers.MainActivity;
import com.valratix.stickers.R;
import com.valratix.stickers.set.ChatApps.ChatApp;
import com.valratix.stickers.util.Prefs;

public class FastService extends Service {
	/**
	 * Raw pixel tolerance: a touch counts as a tap when the finger moved no more than this on both
	 * axes.
	 */
	private int clickSlop = 10;
	private WindowManager windowManager;
	/**
	 * Created once by the first addPopupView and reused afterwards; the drag listener rewrites its
	 * x and y, so it must be non-null before any touch reaches the icon.
	 */
	private WindowManager.LayoutParams layoutParams;
	private Handler handler;
	/**
	 * True while the icon is attached to the window manager; it guards against adding the same
	 * view twice and removing one that is not attached.
	 */
	private boolean popupShown = false;
	private ActivityManager activityManager;
	private int iconResId = R.drawable.ic_launcher;
	private int pressedIconResId = R.drawable.ic_launcher;
	private ImageView icon;
	/**
	 * Placeholder sizes; initViews replaces them with dimension resources before the icon is first
	 * shown.
	 */
	private float iconWidth = 100;
	private float iconHeight = 100;
	/**
	 * The chat app last seen in front. It is not cleared when a non-chat app takes over, so it
	 * keeps the previous match.
	 */
	private ChatApp chatApp;

	/**
	 * Starts the service when the popup pref is on and stops it otherwise; any exception from
	 * either call is printed and swallowed. Starting an already running service still delivers
	 * onStartCommand, which restarts polling.
	 */
	public static void syncService(Context context) {
		try {
			if (Prefs.isPopupEnabled(context)) {
				context.startService(new Intent(context, FastService.class));
			} else {
				context.stopService(new Intent(context, FastService.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Float dimensions are truncated to whole pixels. The position is written on every call, so
	 * reused params still take the new point, and LEFT|TOP gravity makes x and y offsets from the
	 * top-left corner. NOT_FOCUSABLE keeps keyboard input with the app underneath, and
	 * NOT_TOUCH_MODAL lets touches outside the icon pass through.
	 */
	private void addPopupView(Point point) {
		int w = (int) iconWidth;
		int h = (int) iconHeight;

		if (layoutParams == null) {
			layoutParams = new WindowManager.LayoutParams(w, h, point.x,
					point.y, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					PixelFormat.TRANSLUCENT);

		}

		layoutParams.x = point.x;
		layoutParams.y = point.y;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		windowManager.addView(icon, layoutParams);
	}

	private void showPopup() {
		if (popupShown) {
			return;
		}

		// Starts from the default position and swaps in the saved per-package one when a chat app
		// is known, which the poll tick ensures by running isChatAppForeground first.
		Point point = Prefs.getDefaultPosition(this);

		if (chatApp != null) {
			point = Prefs.getPosition(this, chatApp.packageName);
		}

		addPopupView(point);
		// Set only after addView has returned.
		popupShown = true;
	}

	private void hidePopup() {
		if (!popupShown) {
			return;
		}

		// Cleared before removal, and removal errors are ignored, so the flag never stays true for
		// a view that failed to detach.
		popupShown = false;

		if (windowManager != null) {
			try {
				windowManager.removeView(icon);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Must run before polling or touch handling, since both use the window manager, handler and
	 * icon set here.
	 */
	private void initViews() {
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		handler = new Handler();
		icon = new ImageView(this);
		iconWidth = getResources().getDimension(R.dimen.pop_icon_width);
		iconHeight = getResources().getDimension(R.dimen.pop_icon_height);
		icon.setImageResource(iconResId);
		icon.setOnTouchListener(new DragTouchListener());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		initViews();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Pending ticks are cancelled before the handler is dropped, so no tick runs against a
		// null handler.
		handler.removeCallbacks(pollRunnable);
		handler = null;
		// The icon goes with the service, or it would stay over other apps.
		hidePopup();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command cancels and reposts the first tick.
		schedulePolling();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Removing callbacks before posting keeps repeated start commands from running parallel poll
	 * loops. The first tick comes after 1000 ms; when the pref is off, polling just stops, and
	 * hiding the icon is left to onDestroy.
	 */
	private void schedulePolling() {
		if (Prefs.isPopupEnabled(this)) {
			if (handler != null) {
				handler.removeCallbacks(pollRunnable);
				handler.postDelayed(pollRunnable, 1000);
			}
		} else {
			if (handler != null) {
				handler.removeCallbacks(pollRunnable);
			}
		}
	}

	// Shows the icon while a known chat app is in front, re-checking every half second.
	Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			if (isChatAppForeground()) {
				showPopup();
			} else {
				hidePopup();
			}

			// Reposts itself every 500 ms until removeCallbacks runs.
			handler.postDelayed(pollRunnable, 500);
		}
	};

	/**
	 * Reads the top activity of the first running task and looks up its package in the chat table.
	 * The class name must be non-empty but is not compared with the entry's activity names, so any
	 * activity of a listed package counts. As a side effect it stores the match in chatApp.
	 */
	public boolean isChatAppForeground() {
		if (activityManager == null) {
			return false;
		}

		// Newer platforms list only the caller's own tasks, so the list may be empty.
		List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
		if (runningTasks.isEmpty()) {
			return false;
		}
		RunningTaskInfo runningTaskInfo = runningTasks.get(0);
		ComponentName componentName = runningTaskInfo.topActivity;
		String packageName = componentName.getPackageName();

		if (packageName == null || "".equals(packageName)) {
			return false;
		}

		String className = componentName.getClassName();

		if (className == null || "".equals(className)) {
			return false;
		}

		ChatApp app = ChatApp.findByPackage(packageName);

		if (app == null) {
			return false;
		}

		chatApp = app;

		return true;
	}

	/**
	 * Moves the icon with the finger and tells taps from drags. All raw y values have the status
	 * bar height subtracted, and touchOffset keeps the grabbed point of the icon under the finger.
	 */
	class DragTouchListener implements View.OnTouchListener {
		private float lastRawX;
		private float lastRawY;
		private boolean dragging = false;
		private float touchOffsetX;
		private float touchOffsetY;
		private float downRawX;
		private float downRawY;

		private int statusBarHeight;

		// Reads the status bar height from the platform's internal dimen resources.
		private int getStatusBarHeight() {
			// Zero means not read yet; if the reflection fails it stays zero, is retried on the
			// next call, and no offset is subtracted.
			if (statusBarHeight == 0) {
				try {
					Class<?> c = Class.forName("com.android.internal.R$dimen");
					Object o = c.newInstance();
					Field field = c.getField("status_bar_height");
					int resourceId = (Integer) field.get(o);
					statusBarHeight = getResources().getDimensionPixelSize(resourceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return statusBarHeight;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragging = true;
				touchOffsetX = event.getX();
				touchOffsetY = event.getY();
				downRawX = event.getRawX();
				// down and last start equal, so a touch with no MOVE events has zero displacement.
				downRawY = event.getRawY() - getStatusBarHeight();
				lastRawX = event.getRawX();
				lastRawY = event.getRawY() - getStatusBarHeight();
				icon.setImageResource(pressedIconResId);
				break;

			case MotionEvent.ACTION_UP:
				dragging = false;
				icon.setImageResource(iconResId);

				// The position is saved on every release, taps included, under the current chat
				// app's package or as the default.
				if (chatApp != null) {
					Prefs.savePosition(FastService.this, chatApp.packageName,
							layoutParams.x, layoutParams.y);
				} else {
					Prefs.saveDefaultPosition(FastService.this, layoutParams.x, layoutParams.y);
				}

				// Example: down at (100, 200) and last at (106, 195) gives offsets of 6 and 5,
				// both within 10, so it is a tap; moving 11 on either axis makes it a drag.
				if (Math.abs(downRawX - lastRawX) <= clickSlop
						&& Math.abs(downRawY - lastRawY) <= clickSlop) {
					launchMainActivity();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				lastRawX = event.getRawX();
				lastRawY = event.getRawY() - getStatusBarHeight();
				// Example: grabbing the icon at view point (20, 30) and moving to raw (300, 500)
				// after the status bar adjustment places the window at (280, 470).
				layoutParams.x = (int) (lastRawX - touchOffsetX);
				layoutParams.y = (int) (lastRawY - touchOffsetY);
				windowManager.updateViewLayout(icon, layoutParams);
				break;
			}
			// Consuming every event lets this window receive the whole gesture; ACTION_CANCEL
			// falls through unhandled.
			return true;
		}
	}

	/**
	 * NEW_TASK is required to start an activity from a Service context. CLEAR_TASK replaces any
	 * existing task for the activity with a fresh one, and the screen is kept out of recents.
	 */
	private void launchMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
	}
}
