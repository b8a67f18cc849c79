/*
 * Shows a single ad image with a close button and opens the ad's link when the image is tapped.
 * showAd displays the image at once if the AdInfo already has one. Otherwise getAdInfo fetches the
 * details on a background thread. It copies them into the same AdInfo with saveAdinfo on the main
 * thread, then shows the image only if the view is still tagged with that ad. The AdInfo object is
 * shared through the view tags and changed in place, so every tag pointing at it sees the fetched
 * fields.
 */
package com.sybera.Ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

public class ADViewGallery extends ADView implements View.OnClickListener{
	private Handler mHandler;
	private View mLayout;
	private ImageView mAdImg;
	public TextView mTextViewAd;
	public ImageView mCloseImg;
	
	
	public ADViewGallery(Context context) {
		super(context);
		initViews();
		
	}
	
	public ADViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	protected void initViews(){
	    // The handler is bound to the main looper so the fetch thread can hand its result back to
	    // the thread that may touch views.
	    mHandler = new Handler(Looper.getMainLooper());
	    LayoutInflater flater = LayoutInflater.from(getContext());
		// The layout is inflated without a parent, so explicit MATCH_PARENT params are set before
		// it is added to this view.
		mLayout = flater.inflate(R.layout.ad_gallery, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(layoutParams);
		addView(mLayout);
		mAdImg = (ImageView)mLayout.findViewById(R.id.img_ad);
		mTextViewAd = (TextView)mLayout.findViewById(R.id.text_ad);
		
		mCloseImg = (ImageView)mLayout.findViewById(R.id.close_img);
		
		mAdImg.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);
	}
	
	/**
	 * adInfo must not be null, because its adimg field is read first. The tags are set in the same
	 * call either way, so a later fetch callback can compare against them.
	 */
	public void showAd(Context context , AdInfo adInfo, String adPostType){
		if(NullUtil.isNull(adInfo.adimg)){
			getAdInfo(context, adInfo, adPostType);
		}else{
			ImageLoader.getInstance().displayImage(adInfo.adimg, mAdImg, LoadImageOptions.getImageOptions());
		}
		mAdImg.setOnClickListener(this);
		mAdImg.setTag(adInfo);
		setOnClickListener(this);
		// Tagging the whole view with the ad is what lets getAdInfo's callback tell whether this
		// view has since been given a different ad.
		setTag(adInfo);
	}
	
	/**
	 * Each call starts its own thread. The HTTP call runs off the main thread, and only the
	 * Runnable posted to mHandler touches the ad and the views.
	 */
	private void getAdInfo(final Context context,final AdInfo ad, final String adPostType){
		new Thread(){
			@Override
			public void run() {
				final AdInfo webAdinfo = AdDataHttp.getAdInfo(context, "http://ads.example:9090/GameServer/adinfo!adinfo.action", ad);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(ad != null){
							// The ad is filled in even when the view has moved on, so the same
							// AdInfo shown again later already has its image URL and is not
							// fetched again.
							saveAdinfo(ad, webAdinfo, adPostType);
							// A recycled view that shows another ad by now keeps that ad.
							if(getTag() != ad){
								return;
							}
							ImageLoader.getInstance().displayImage(ad.adimg, mAdImg, LoadImageOptions.getImageOptions());
							mAdImg.setTag(ad);
							setTag(ad);
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Copies the fetched fields into the caller's object rather than replacing it, keeping the
	 * references held by view tags valid. If the fetch returned null, nothing is copied and
	 * adPosType is not set.
	 */
	private void saveAdinfo(AdInfo adInfo,AdInfo webAdinfo , String adPostType ){
		if(adInfo != null && webAdinfo != null){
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
		int viewID = v.getId();
		// Closing uses GONE, so the gallery gives up its layout space instead of leaving a blank
		// area.
		if(viewID == R.id.close_img){
			ADViewGallery.this.setVisibility(View.GONE);
			
		}else if(viewID == R.id.img_ad){
			// The tag is the AdInfo set by showAd or the fetch callback. A null tag means no ad
			// has been shown yet, so the tap is ignored.
			AdInfo ad = (AdInfo)v.getTag();
			if(ad !=null){
				SystemUitl.gotoBrowser(getContext(), ad.adactionurl);
	    		YJRAnalysis.addAdClick(ad.ad_pkg_name, getContext());
			}
		}
		
	}
	
	
}
