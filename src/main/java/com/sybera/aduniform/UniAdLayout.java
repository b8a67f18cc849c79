/*
 * Makes a banner AdView on the first getAdView call, adds it hidden at full width and returns that
 * same view afterwards.
 */
package com.sybera.aduniform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;

/**
 * 放横幅广告的布局。getAdView 第一次调用时建立百度横幅并加入本布局，是否显示由 BDADUtil.showBannerAd 决定。
 */
public class UniAdLayout extends LinearLayout {
	private AdView mAdView;

	public UniAdLayout(Context context) {
		super(context);
	}

	public UniAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdView getAdView() {
		// The null check stops later calls from adding a second banner.
		if (mAdView == null) {
			mAdView = new AdView(getContext());
			mAdView.setVisibility(GONE);
			addView(mAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		return mAdView;
	}
}
