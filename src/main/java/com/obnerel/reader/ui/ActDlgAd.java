/*
 * Shows one randomly chosen promotional item in a dialog-style screen built on the shared about
 * layout. onCreate adds the layout, wires the close button and the large image, then starts a
 * background thread that fetches the dialog ad list. If the list is not empty, a posted runnable
 * picks one entry on the main thread and fills the title, brief and two images. Tapping the image
 * starts an APK download of that item, while tapping close finishes the screen.
 */
package com.obnerel.reader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.bean.AdDialog;
import com.obnerel.reader.bean.AdItem;
import com.obnerel.reader.util.NetDataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.LoadImageOptions;
import com.sybera.download.DownLoadMng;
import com.sybera.widget.uniformDialog.ActAbout;
import com.umeng.analytics.MobclickAgent;

public class ActDlgAd extends ActAbout implements View.OnClickListener {
	private TextView mTitleTV, mBriefTV;
	private AdItem mDialogAdItem = null;
	private ImageView gameIcon, gameImg;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutID = ResUtil.getLayoutId(this, "act_about");
		addContentView(layoutID);
		// Created on the main thread in onCreate, so runnables posted from the fetch thread touch
		// views there.
		mHandler = new Handler();
		initViews();
		getDlgAd();
	}

	@Override
	public void initViews() {
		super.initViews();

		gameIcon = (ImageView) findViewById(ResUtil.getId(this, "icon_game_img"));
		gameImg = (ImageView) findViewById(ResUtil.getId(this, "game_img"));
		mTitleTV = (TextView) findViewById(ResUtil.getId(this, "game_title_Tv"));
		mBriefTV = (TextView) findViewById(ResUtil.getId(this, "game_brief_Tv"));
		Button closeBtn = (Button) findViewById(ResUtil.getId(this, "close_btn"));
		// Each listener is attached only when its view exists in the inflated layout.
		if (closeBtn != null) {
			closeBtn.setOnClickListener(this);
		}
		if (gameImg != null) {
			gameImg.setOnClickListener(this);

		}
	}

	private void getDlgAd() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				final AdDialog dialogAD = NetDataUtil.getDlgAds(ActDlgAd.this);
				// With an empty list nothing is posted and the views keep their layout content.
				if (!NullUtil.isNull(dialogAD.dlgAdList)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							int index = MathUtil.getRandomInt(dialogAD.dlgAdList.size());
							// mDialogAdItem is written only here, on the main thread, which is
							// also where onClick reads it.
							mDialogAdItem = dialogAD.dlgAdList.get(index);
							showAdinfo();
						}
					});
				}
			}
		}.start();
	}

	private void showAdinfo() {
		if (mBriefTV != null) {
			mBriefTV.setText(mDialogAdItem.brief);
			mTitleTV.setText(mDialogAdItem.name);
		}
		// The image loader fetches both pictures asynchronously, so this returns before they
		// appear.
		ImageLoader.getInstance().displayImage(mDialogAdItem.iconUrl, gameIcon, LoadImageOptions.getImageOptions());
		ImageLoader.getInstance().displayImage(mDialogAdItem.picUrl, gameImg, LoadImageOptions.getImageOptions());
	}

	public void onClick(View v) {
		int viewId = v.getId();
		if (ResUtil.getId(this, "game_img") == viewId) {
				// Until the fetch completes the item is null, so an early tap on the image does
				// nothing.
				if (mDialogAdItem!= null) {
					DownLoadMng.instance(this).startDownload(mDialogAdItem.downloadUrl, ".apk", mDialogAdItem.name, null);
				}
			}else if (ResUtil.getId(this, "close_btn") == viewId) {
					finish();
			}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session calls are paired with the one in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
