// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): nothing is sent anywhere, sessions are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean sDebug;
	private static long sResumeTime;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void onResume(Context context) {
		sResumeTime = SystemClock.elapsedRealtime();
		if (sDebug) {
			Log.d(TAG, "onResume " + context.getClass().getSimpleName());
		}
	}

	/** 记录本页停留时长（毫秒），只写日志 */
	public static void onPause(Context context) {
		if (sDebug) {
			Log.d(TAG, "onPause " + context.getClass().getSimpleName() + " "
					+ (SystemClock.elapsedRealtime() - sResumeTime) + "ms");
		}
	}
}
