/*
 * Shows Baidu ads only when the config allows them. showBannerAd sets a banner's visibility, and
 * showChaPinAd shows a full ad in a dialog after a delay.
 */
package com.sybera.aduniform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.baidu.mobads.AdView;
import com.obnerel.commonsurport.componet.update.UpdateBean;

/**
 * 百度广告：横幅和插屏，按插件配置（madlist 含 key_internal_ad 且 bShowBaiduAD）决定是否显示。
 */
public class BDADUtil {
	/**
	 * Milliseconds, so 2 seconds.
	 */
	private static final long CHAPING_DELAY = 2000;

	private boolean isBaiduAdOn(UpdateBean config) {
		// A null config, a madlist without "key_internal_ad", or bShowBaiduAD false each turn the
		// ads off.
		return config != null && config.madlist.contains("key_internal_ad") && config.bShowBaiduAD;
	}

	/**
	 * 配置允许时显示横幅，否则隐藏；config 可为 null（隐藏）。
	 */
	public void showBannerAd(AdView adView, UpdateBean config) {
		adView.setVisibility(isBaiduAdOn(config) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 插屏广告：页面显示后稍等片刻，以对话框弹出百度广告，点外面或返回键关闭。
	 */
	public void showChaPinAd(final Activity act, Handler handler, UpdateBean config) {
		if (!isBaiduAdOn(config)) {
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked after the delay, since the activity may have closed meanwhile and a
				// dialog can't show on it.
				if (act.isFinishing()) {
					return;
				}
				Dialog dialog = new Dialog(act);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(new AdView(act));
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}, CHAPING_DELAY);
	}
}
