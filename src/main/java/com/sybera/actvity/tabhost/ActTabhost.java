/*
 * Builds two tabs at creation: "tujie" runs ActWebview with the app_web_url_host string passed as
 * KEY_URL, and "recommend" runs ActRecommend, each as its own activity inside this TabActivity.
 */
package com.sybera.actvity.tabhost;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.sybera.R;
import com.sybera.actvity.recommend.ActRecommend;
import com.sybera.widget.webview.ActWebview;

/**
 * 图解页: 两个标签, 应用网站(图解)和应用推荐.
 */
public class ActTabhost extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		Intent webIntent = new Intent(this, ActWebview.class);
		webIntent.putExtra(ActWebview.KEY_URL, getString(R.string.app_web_url_host));
		tabHost.addTab(tabHost.newTabSpec("tujie").setIndicator("图解").setContent(webIntent));
		tabHost.addTab(tabHost.newTabSpec("recommend").setIndicator("推荐")
				.setContent(new Intent(this, ActRecommend.class)));
	}
}
