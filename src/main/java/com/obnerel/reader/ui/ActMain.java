/*
 * Splash screen that runs startup work behind a welcome image and then hands off to the shelf
 * screen. onCreate sets up host constants, shows the bundled splash drawable and, if a previous
 * launch saved one, the remote splash picture. A background thread then initialises analytics and
 * ads, requests the plug config, sets the URL host, stores the config on the application object
 * and saves the new splash URL for next time, showing that picture on the main thread. Whether or
 * not that work throws, the thread calls a wait helper with 3000 ms and the start time, then opens
 * ActYsShelf.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cc.appmaker.A281.R;

import com.drararia.pushp.utils.ReportOpen;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.plugurl.PlugUrlGetter;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.util.AdUtil;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.MyConstants;
import com.obnerel.reader.util.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.LoadImageOptions;

public class ActMain extends Activity{
	private static final String TAG = "ActMain";
	private ImageView welcomeImg;
	private SPDataUtil mSpDataUtil;
	/**
	 * Created on the main thread; the startup thread posts the splash update through it.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		HostUtil.initConstans(getApplicationContext());
		setContentView(R.layout.act_welcome);
		mSpDataUtil = new SPDataUtil(getApplicationContext());
		welcomeImg = (ImageView) findViewById(R.id.welcome_image);

		loadSplashPic();
		
		init();
		ReportOpen.reportOpen(this);
	}

	private void loadSplashPic() {
		Bitmap bmp = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.welcome_bg);
		welcomeImg.setImageBitmap(bmp);
		String picUrl = mSpDataUtil.getStringValue("SPLASH_URL");
		MLog.d(TAG,"picUrl="+picUrl);
		// The saved value is skipped when NullUtil reports it null or empty, or when it is the
		// literal text "null".
		if (!NullUtil.isNull(picUrl)&&!"null".equalsIgnoreCase(picUrl)&&welcomeImg!=null) {
			ImageLoader.getInstance().displayImage(picUrl, welcomeImg, LoadImageOptions.getImageOptions());
		}
	}

	private void init() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Start time is taken before the work so the wait helper can account for time
				// already spent.
				long start = System.currentTimeMillis();
				try {
					YJRAnalysis.init(getApplicationContext(), MyConstants.USERID);
					AdUtil.initAdList(getApplicationContext());
					UiHelper.createBarcodeToSave(ActMain.this);
					final UpdateBean config = PlugUrlGetter.requestPlugUrlAndSave(getApplicationContext(), MyConstants.APPOID);
					String host = PlugUrlGetter.getPlugUrl(ActMain.this,MyConstants.DEFAULT_URL_HOST);
					String appName = getString(R.string.app_name);
					HostUtil.setUrlHost(getApplicationContext(),host,appName);
					((MyApplication) getApplicationContext()).setPlugConfig(config);
					// Saved for the next launch's loadSplashPic; this run shows it through the
					// runnable posted below.
					mSpDataUtil.saveStringValue("SPLASH_URL", config.splashPicUrl);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (!NullUtil.isNull(config.splashPicUrl)) {
								ImageLoader.getInstance().displayImage(config.splashPicUrl, welcomeImg,
										LoadImageOptions.getImageOptions());
							}
						}
					});
				} catch (Exception e) {
					// Any failure is only logged, and the thread still goes on to the shelf
					// screen.
					MLog.w("","",e);
				}
				
				SystemUitl.sleepNsecond(3000,start,System.currentTimeMillis());
				startActMyshelf();
			}
		}.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics start call, paired with the end call in onPause.
		YJRAnalysis.onResume_addActBegin();
	}
	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
	}
	private void startActMyshelf() {
		// Finishing first removes the splash from the back stack, so pressing back on the shelf
		// does not return here.
		finish();
		Intent intent = new Intent();
		intent.setClass(this, ActYsShelf.class);
		startActivity(intent);
	}
}
