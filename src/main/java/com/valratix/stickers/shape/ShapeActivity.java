/*
 * Shows an image passed in by file path repeated along a chosen outline and lets the user share
 * the result. onCreate reads the path from the launching intent, hands it to SpView, and wires two
 * seek bars that set the spacing and size of the repeated copies. Five shape buttons send a shape
 * number to SpView and highlight the matching button. Sending asks SpView to write a PNG and
 * offers the file through a share chooser. Back and any send failure return to MainActivity. If
 * the intent carries no path, the activity finishes at once.
 */
package com.valratix.stickers.shape;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.valratix.stickers.MainActivity;
import com.valratix.stickers.R;
import com.valratix.stickers.activity.BaseActivity;
import com.valratix.stickers.util.FileUtils;

import java.io.File;

public class ShapeActivity extends BaseActivity {

	private SpView shapeView;
	private String bitmapPath = null;
	private SeekBar dpSeekBar;
	private SeekBar sizeSeekBar;
	private TextView sizeSeekNumbers;
	private TextView dpSeekNumbers;
	private RelativeLayout progressBar;
	private ImageButton starBtn;
	private ImageButton star2Btn;
	private ImageButton heartBtn;
	private ImageButton smileBtn;
	private ImageButton smile2Btn;
	
	/**
	 * Clears all five buttons and then highlights one, so at most one shows as selected. Positions
	 * 0 to 4 are the same numbers the click handlers pass to SpView.setCurrentShapeType. Any other
	 * value leaves every button unselected.
	 */
	private void setShapeBtnSelected(int btnPosition)
	{
		heartBtn.setSelected(false);
		starBtn.setSelected(false);
		star2Btn.setSelected(false);
		smileBtn.setSelected(false);
		smile2Btn.setSelected(false);
		
		if (btnPosition == 0)
		{
			heartBtn.setSelected(true);
		}
		else if (btnPosition == 1)
		{
			starBtn.setSelected(true);
		}
		else if (btnPosition == 2)
		{
			star2Btn.setSelected(true);
		}
		else if (btnPosition == 3)
		{
			smileBtn.setSelected(true);
		}
		else if (btnPosition == 4)
		{
			smile2Btn.setSelected(true);
		}
	}
	
	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MainActivity in the task forward instead
	 * of stacking a new one on top.
	 */
	private void startMainActivity()
	{
		Intent intent = new Intent(ShapeActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	public void onBackBtn(View v)
	{
		startMainActivity();
		finish();
	}
	
	/**
	 * In SpView, type 0 builds the heart. The star button's type 1 builds the circled star, and
	 * the second star button's type 2 builds the plain star.
	 */
	public void onClickHeartBtn(View v)
	{
		shapeView.setCurrentShapeType(0);
		setShapeBtnSelected(0);
	}
	
	public void onClickSmily02Btn(View v)
	{
		shapeView.setCurrentShapeType(4);
		setShapeBtnSelected(4);
	}
	
	public void onClickSmilyBtn(View v)
	{
		shapeView.setCurrentShapeType(3);
		setShapeBtnSelected(3);
	}
	
	public void onClickStar02Btn(View v)
	{
		shapeView.setCurrentShapeType(2);
		setShapeBtnSelected(2);
	}
	
	public void onClickStarBtn(View v)
	{
		shapeView.setCurrentShapeType(1);
		setShapeBtnSelected(1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shape_main);
		
		progressBar = (RelativeLayout) this.findViewById(R.id.shape_progress_bar);
		progressBar.setVisibility(View.GONE);
		
		heartBtn = (ImageButton) this.findViewById(R.id.shape_menubar_heart_btn);
		starBtn = (ImageButton) this.findViewById(R.id.shape_menubar_star_btn);
		star2Btn = (ImageButton) this.findViewById(R.id.shape_menubar_star2_btn);
		smileBtn = (ImageButton) this.findViewById(R.id.shape_menubar_smile_btn);
		smile2Btn = (ImageButton) this.findViewById(R.id.shape_menubar_smile2_btn);
	
		// The "src_bp_id" extra is used as a file path that SpView decodes.
		bitmapPath = this.getIntent().getStringExtra("src_bp_id");

		// A null or empty path skips all view setup and goes to finish() below.
		if (bitmapPath != null && !"".equals(bitmapPath))
		{			
			shapeView = (SpView) this.findViewById(R.id.shapeView);
			shapeView.setBackgroundColor(Color.WHITE);
			shapeView.setBitmapByPath(bitmapPath);
			
			dpSeekBar = (SeekBar)findViewById(R.id.dpSeekBar);
			sizeSeekBar = (SeekBar)findViewById(R.id.sizeSeekBar);
			sizeSeekNumbers = (TextView) findViewById(R.id.sizeSeekNumbers);
			dpSeekNumbers = (TextView) findViewById(R.id.dpSeekNumbers);
	    	
			// The progress is set before the listener is attached, so SpView keeps its own default
			// spacing until the user moves this bar.
			int currentProgress = 50;
			dpSeekBar.setProgress(currentProgress);
			dpSeekNumbers.setText(String.valueOf(currentProgress));
			dpSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					
					// Progress 0 is ignored, so the label and spacing keep their last non-zero
					// value. Otherwise spacing is 1.5 times the progress: 40 gives 60 path units
					// between copies.
					if (progress != 0)
					{
						dpSeekNumbers.setText(String.valueOf(progress));
						shapeView.setSpacing((float) (1.5 * progress));
					}
				}
			});
			
			// The listener maps progress to a scale of progress / 50. The starting value 25 would
			// give 0.5, which is SpView's default, and 100 would give 2.0.
			int progress = 25;
			sizeSeekBar.setProgress(progress);
			sizeSeekNumbers.setText(String.valueOf(progress));
			sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					
					sizeSeekNumbers.setText(String.valueOf(progress));
					shapeView.setScale(progress / 50F);
				}
			});
			
			// Heart is highlighted to match SpView's initial shape type 0.
			setShapeBtnSelected(0);
			
		}
		else
		{
			finish();
		}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Returns true only for the two handled items so that other items fall through to default
	 * handling. The store link first tries the market: scheme and falls back to the web URL when
	 * no app can open it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		if (item.getItemId() == R.id.action_settings) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valratix.stickers"));
				startActivity(intent);
			} catch (android.content.ActivityNotFoundException anfe) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.valratix.stickers"));
				startActivity(intent);
			}
		} else if (item.getItemId() == R.id.action_share_this) {

			// Shares a plain-text invitation from string resources through a chooser.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");

			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.tell_a_friend_sms));
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.tell_a_friend)));

		} else {
			ret = false;
		}

		return ret;
	}
	
	/**
	 * Saves the rendered image, then shares it only if SpView returned a non-empty path whose file
	 * exists.
	 */
	public void onSendBtn(View v)
	{
		try
		{
			progressBar.setVisibility(View.VISIBLE);
			String savedPath = shapeView.saveBitmap();
			progressBar.setVisibility(View.GONE);
			
			if (savedPath != null && !"".equals(savedPath))
			{
				File file = new File(savedPath);
					
				if(file != null && file.exists())
				{
					Intent share = new Intent(Intent.ACTION_SEND);
					// The file is exposed as a content Uri, and FLAG_GRANT_READ_URI_PERMISSION
					// lets the receiving app read it.
					Uri uri = FileUtils.getUriForFile(MainActivity.appContext, file);

					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_STREAM, uri);
		    		
		    		try {
		    			startActivity(Intent.createChooser(share, getString(R.string.share)));
		    		} catch (android.content.ActivityNotFoundException anfe) {
		    			Toast.makeText(this, "There are no social apps installed.", Toast.LENGTH_SHORT).show();
		    		}
				}
			}
		}
		catch (Exception e)
		{
			startMainActivity();
			finish();
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Reports the start here and the stop in onStop, so analytics sees each visible period as
	    // a pair.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
