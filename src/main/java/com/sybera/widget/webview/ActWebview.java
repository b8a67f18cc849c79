/*
 * Loads the URL from the intent extra KEY_URL into a WebView built in code, with JavaScript
 * enabled.
 */
package com.sybera.widget.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用WebView打开intent中"webview_url"指定的网址; 链接在本页内打开, 返回键先后退网页.
 */
public class ActWebview extends Activity {

	public static final String KEY_URL = "webview_url";
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Setting any WebViewClient is what keeps link navigation inside this view.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		mWebView.loadUrl(getIntent().getStringExtra(KEY_URL));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so the Activity stays open; with no history the default
		// handling runs instead.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
