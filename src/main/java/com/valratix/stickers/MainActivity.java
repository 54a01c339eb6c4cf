/*
 * Runs the main sticker screen. onCreate publishes the instance and application context
 * statically, wires the CSBarView to its input field and its delete and share buttons, loads a
 * banner ad, and shows the first tab. A listener shows the banner or hides it depending on which
 * callback fires. The back key asks for a rating until one is recorded, and the menu opens the
 * store listing or a share chooser. Pause, resume and destroy forward to the ad view with
 * exceptions swallowed, and start and stop are reported to analytics.
 */
package com.valratix.stickers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.valratix.stickers.activity.BaseActivity;
import com.valratix.stickers.module.CSBarView;
import com.valratix.stickers.util.FileUtils;
import com.valratix.stickers.util.Prefs;

public class MainActivity extends BaseActivity {

	/**
	 * Reassigned on every onCreate, so it refers to the most recently created MainActivity.
	 */
	public static MainActivity instance;

	public static Context appContext;

	private AdView adView;

	private CSBarView csBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		appContext = getApplicationContext();

		setContentView(R.layout.activity_main);

		csBar = (CSBarView) findViewById(R.id.cs_view);
		// The bar receives its views only after setContentView, because findViewById looks them up
		// in the inflated layout.
		csBar.setInputEditText((EditText) findViewById(R.id.input_text));
		csBar.setDeleteButton((LinearLayout) findViewById(R.id.delete_button));
		csBar.setShareButton((LinearLayout) findViewById(R.id.share_button));

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().a();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			// The a() override makes the banner visible. A failed load switches it to GONE so it
			// takes no space in the layout.
			@Override
			public void a() {
				super.a();
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
			}

		});
		csBar.nextTab();
		csBar.setContentLayoutVisable(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override
	protected void onDestroy() {

		FileUtils.cleanUp(this);

		try {
			// Any exception from the ad call is swallowed so that super.onDestroy still runs;
			// Android throws if an activity's onDestroy skips the super call.
			adView.c();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		try {

			// Only the back key is intercepted, and only until the rated flag is set. Returning
			// true consumes the key, so the activity stays open while the dialog shows. An
			// exception while building the dialog falls through to the default back handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && !Prefs.isRated(this)) {
				// ask the user to rate the app before leaving
				FileUtils.createDialog(
						this,
						null,
						getResources().getString(R.string.please_rate),
						null,
						R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// mark rated
								Prefs.setRated(MainActivity.this, true);
								// The market: URI is tried first. If no installed app handles it,
								// the ActivityNotFoundException leads to the same listing over
								// https.
								try {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.example.stickers")));
								} catch (ActivityNotFoundException anfe) {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.example.stickers")));
								}

							}

						}, R.string.no, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Choosing no closes the screen without setting the rated flag, so
								// the prompt appears again on a later back press.
								finish();
							}
						}).show();
				return true;
			}
		} catch (Exception e) {

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean result = false;
		// Any other item returns false, so the framework continues its own handling.
		if (item.getItemId()== R.id.action_settings) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
	Uri.parse("market://details?id=com.example.stickers")));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,
	Uri.parse("https://play.google.com/store/apps/details?id=com.example.stickers")));
			}
			result = true;
		} else if (item.getItemId() == R.id.action_share_this) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_a_friend_sms));
			// createChooser lets the user pick which app sends the shared text.
			startActivity(Intent.createChooser(sendIntent, getString(R.string.tell_a_friend)));
			result = true;
		}

		return result;
	}

	@Override
	protected void onPause() {
		try {
			// Exceptions from the ad call are swallowed so that super.onPause always runs. In
			// onResume the super call comes first and the ad call follows.
			adView.b();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			adView.a();
		} catch (Exception e) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Activity start and stop are reported to analytics after the corresponding super calls.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
