/*
 * Activity-facing shortcut that forwards to SystemUitl.gotoBrowser.
 */
package com.obnerel.commonsurport.util;

import android.app.Activity;

/**
 * 从界面跳转到系统应用
 */
public class SystemAct {

	public static void gotoBrowser(Activity activity, String url) {
		SystemUitl.gotoBrowser(activity, url);
	}
}
