/*
 * Sends page-stay and ad-click events to the platform's report endpoint, each on its own daemon
 * thread. sUserId, set by init, and sActBegin, shared by the resume/pause pair, are static. Only
 * one page is timed at a time.
 */
package com.obnerel.commonsurport.componet.postreport.util;

import android.app.Activity;
import android.content.Context;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.PhoneParams;

import java.util.HashMap;

/**
 * 统计：页面停留时间和广告点击，在后台线程GET到平台的 /report
 */
public class YJRAnalysis {

	private static String sUserId = "";
	private static long sActBegin = 0;

	public static void init(Context context, String userid) {
		sUserId = userid;
	}

	/** onResume时记下开始时间 */
	public static void onResume_addActBegin() {
		sActBegin = System.currentTimeMillis();
	}

	/** onPause时上报本页停留的毫秒数 */
	public static void onPause_addActEnd(Activity activity) {
		// A pause without a matching resume, or a second pause, is skipped, because sActBegin is
		// reset to 0 after each report.
		if (sActBegin == 0) {
			return;
		}
		HashMap<String, String> params = baseParams(activity, "page");
		params.put("page", activity.getClass().getSimpleName());
		// For example, a resume at 1000 ms and a pause at 4500 ms report a duration of 3500.
		params.put("duration", "" + (System.currentTimeMillis() - sActBegin));
		sActBegin = 0;
		report(activity, params);
	}

	public static void addAdClick(String pkg, Context context) {
		HashMap<String, String> params = baseParams(context, "adclick");
		params.put("pkg", pkg == null ? "" : pkg);
		report(context, params);
	}

	private static HashMap<String, String> baseParams(Context context, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("userid", sUserId);
		params.put("packagename", context.getPackageName());
		params.put("versioncode", "" + PhoneParams.getAppSelfVersionCode(context));
		return params;
	}

	private static void report(Context context, final HashMap<String, String> params) {
		final Context appContext = context.getApplicationContext();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The device id is added on the worker thread just before the GET, and the
				// response is ignored.
				params.put("imei", PhoneParams.getIMEI(appContext));
				HttpDoRequest.getInstance(appContext).doGetRequest(HttpDoRequest.PLATFORM_URL + "/report", params);
			}
		};
		// Daemon threads do not keep the process alive, so a pending report can be dropped when
		// the process ends.
		thread.setDaemon(true);
		thread.start();
	}
}
