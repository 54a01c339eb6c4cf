/*
 * Shows the splash layout, then opens MainActivity and finishes. On the first run it clears the
 * first-run flag, populates the default stickers, and extracts eight bundled archives on a
 * background thread before switching. On later runs it switches after a one-second delay.
 */
package com.valratix.stickers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.valratix.stickers.activity.BaseActivity;
import com.valratix.stickers.database.StickerDatabase;
import com.valratix.stickers.util.FileUtils;
import com.valratix.stickers.util.Prefs;

import java.io.File;

public class SplashActivity extends BaseActivity {
	
	private StickerDatabase installer;
	
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.spalsh);
	    
	    // Created on the main thread, so runnables posted to it run on that thread's looper.
	    handler= new Handler();
	    
	    installer= new StickerDatabase(this);
	    installer.getShowList();
	    final boolean needInstall= Prefs.isFirstRun(this);
	    if(needInstall){
	    	// The first-run flag is cleared before the population and extraction start.
	    	Prefs.setFirstRun(this, false);
	    	installer.populateDefaultStickers();
	    	// extract the bundled sticker archives off the main thread
	    	new Thread(new Runnable(){

				@Override
				public void run() {
					long start= System.currentTimeMillis();
					System.err.println(start);
					// Assets 1.zip through 8.zip are each copied into the sticker directory,
					// unzipped in place, and the copied archive is then deleted. Timings and
					// delete results are printed to standard error.
					for(int i=0;i<8;i++){
						String name= (i+1)+".zip";
						FileUtils.copyAsset(SplashActivity.this, name, FileUtils.getStickerDir(SplashActivity.this));
						FileUtils.unzip(FileUtils.getStickerDir(SplashActivity.this)+File.separator+name, FileUtils.getStickerDir(SplashActivity.this));
						System.err.println(FileUtils.getStickerDir(SplashActivity.this)+File.separator+name);
						boolean result= new File(FileUtils.getStickerDir(SplashActivity.this)+File.separator+name).delete();
						System.err.println(result);
					}
					long end= System.currentTimeMillis();
					System.err.println("use time is "+(end-start));
					// Posting back to the handler runs startActivity and finish on the main
					// thread, and only after all eight archives are done.
					handler.post(new Runnable(){
						@Override
							public void run() {
								Intent intent= new Intent(SplashActivity.this,MainActivity.class);
								startActivity(intent);
								finish();
							}
						});
				}
	    	}).start();
	    
	    }else{

	    	  handler.postDelayed(new Runnable(){ 
	    	        @Override
	    	        public void run() { 
	    	        	Intent intent= new Intent(SplashActivity.this,MainActivity.class);
						startActivity(intent);
						finish();
	    	        } 
	    	    }, 1000); 
	    }
	}
}
