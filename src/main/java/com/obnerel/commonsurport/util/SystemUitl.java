/*
 * Helpers for sleeping up to a deadline, opening a URL in the browser, sharing text through the
 * chooser and keeping the screen on.
 */
package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.obnerel.commonsurport.MLog;

public class SystemUitl {

	/**
	 * 从start起等满ms毫秒：已过去now-start毫秒，只睡剩下的部分
	 */
	public static void sleepNsecond(long ms, long start, long now) {
		// For example, with ms 3000, start 1000 and now 2200, 1800 ms are left and slept; if 3000
		// ms or more have already passed, it returns at once.
		long left = ms - (now - start);
		if (left > 0) {
			try {
				Thread.sleep(left);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller's thread can still see the
				// interruption.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** 用浏览器打开网址 */
	public static void gotoBrowser(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets a non-Activity Context start the browser.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			MLog.w("SystemUitl", "gotoBrowser " + url, e);
			// Falls back to a toast when starting the activity fails, for example when no app
			// handles the link.
			UIUtil.showToast(context, "无法打开链接");
		}
	}

	/** 系统分享文字 */
	public static void share(Activity activity, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/** 当前界面保持屏幕常亮 */
	public static void keepScreenOn(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
