/*
 * A list row that shows an ad with an image, title, description and an optional download button; a
 * tap on any of them opens the ad's link. showAd fills the row right away from the given AdInfo.
 * If there is no image, it also starts a background fetch whose main-thread callback copies the
 * server's fields into that same AdInfo and refreshes the row. Every clickable view carries the
 * AdInfo as its tag, and onClick reads only that tag. Because saveAdinfo changes the object in
 * place, tags set before the fetch finished still see the fetched URL and package name.
 */
package com.sybera.Ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.Ad.AdDataHttp;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.LoadImageOptions;
import com.sybera.R;

public class ADViewListItem extends ADView implements View.OnClickListener {
	private Handler mHandler;
	private View mContentLayout;
	private ImageView mAdImg;
	private TextView mTextViewAdTitle;
	private TextView mTextViewAdDesc;
	private Button mDownloadBtn;

	public ADViewListItem(Context context) {
		super(context);
		initViews();

	}

	public ADViewListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	protected void initViews() {
		// Main-looper handler, used so that fetch results are applied to the views on the UI
		// thread.
		mHandler = new Handler(Looper.getMainLooper());
		LayoutInflater flater = LayoutInflater.from(getContext());
		// Inflated without a parent, so the MATCH_PARENT params below are set explicitly before
		// addView.
		mContentLayout = flater.inflate(R.layout.ad_listitem_xiaoshuo, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContentLayout.setLayoutParams(layoutParams);
		addView(mContentLayout);
		mAdImg = (ImageView) mContentLayout.findViewById(R.id.img_ad);
		mTextViewAdTitle = (TextView) mContentLayout.findViewById(R.id.text_ad);
		mTextViewAdDesc = (TextView) mContentLayout.findViewById(R.id.ad_desc);
		// showAd tags the button with its ad too, so a tap on it opens the ad like the image.
		mDownloadBtn = (Button) mContentLayout.findViewById(R.id.btn_ad);

		mAdImg.setOnClickListener(this);
		mDownloadBtn.setOnClickListener(this);
	}

	/**
	 * Title and description are set from adInfo right away. When the image is missing they may
	 * still be empty; the fetch callback sets them again once data arrives. adInfo must not be
	 * null.
	 */
	public void showAd(Context context, AdInfo adInfo, String adPostType) {
		if (NullUtil.isNull(adInfo.adimg)) {
			getAdInfo(context, adInfo, adPostType);
		} else {
			ImageLoader.getInstance().displayImage(adInfo.adimg, mAdImg,
					LoadImageOptions.getImageOptions());
		}
		mTextViewAdTitle.setText(adInfo.adtitle);
		mTextViewAdDesc.setText(adInfo.adtext);
		mAdImg.setOnClickListener(this);
		mAdImg.setTag(adInfo);
		mDownloadBtn.setTag(adInfo);
		// The row itself also listens and carries the ad, so a tap anywhere on it that reaches
		// this view opens the ad the same way.
		setOnClickListener(this);
		setTag(adInfo);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button takes no space in the row.
	 */
	public void showDownLoadBtn(boolean bShow) {
		if (bShow) {
			mDownloadBtn.setVisibility(View.VISIBLE);
		} else {
			mDownloadBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches on a new thread for each call. A callback whose ad is no longer the row's tag (a
	 * recycled row got showAd for another ad meanwhile) fills in its ad but leaves the views alone.
	 */
	private void getAdInfo(final Context context, final AdInfo ad,
			final String adPostType) {
		new Thread() {
			@Override
			public void run() {
				final AdInfo webAdinfo = AdDataHttp.getAdInfo(context,
						"http://ads.example:9090/GameServer/adinfo!adinfo.action", ad);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ad != null) {
							// Saving happens before the tag check, so the ad object is complete
							// even if this row now shows another ad.
							saveAdinfo(ad, webAdinfo, adPostType);
							if (getTag() != ad) {
								return;
							}
							ImageLoader.getInstance().displayImage(ad.adimg,
									mAdImg, LoadImageOptions.getImageOptions());
							mAdImg.setTag(ad);
							setTag(ad);
							mTextViewAdTitle.setText(ad.adtitle);
							mTextViewAdDesc.setText(ad.adtext);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Overwrites every listed field of adInfo with the fetched values, copying nulls as well. It
	 * does nothing when either object is null, which includes a fetch that returned nothing.
	 */
	private void saveAdinfo(AdInfo adInfo, AdInfo webAdinfo, String adPostType) {
		if (adInfo != null && webAdinfo != null) {
			adInfo.ad_pkg_name = webAdinfo.ad_pkg_name;
			adInfo.adimg = webAdinfo.adimg;
			adInfo.adtext = webAdinfo.adtext;
			adInfo.adaction = webAdinfo.adaction;
			adInfo.adactionurl = webAdinfo.adactionurl;
			adInfo.adtitle = webAdinfo.adtitle;
			adInfo.adtime = webAdinfo.adtime;
			adInfo.adid = webAdinfo.adid;
			adInfo.adtype = webAdinfo.adtype;
			adInfo.adPosType = adPostType;
		}
	}

	@Override
	public void onClick(View v) {
		// Works for the image, the download button and the row itself, because showAd tags all
		// three with the same AdInfo. Any other view without a tag is ignored.
		AdInfo ad = (AdInfo) v.getTag();
		if (ad != null) {
			SystemUitl.gotoBrowser(getContext(), ad.adactionurl);
			YJRAnalysis.addAdClick(ad.ad_pkg_name, getContext());
		}
	}

}
