/*
 * Writes error messages to Logcat under the tag "plugin".
 */
package com.plugin.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "plugin";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
