/*
 * Window helpers for the soft keyboard and full-screen mode. The status bar is hidden or shown by
 * setting or clearing FLAG_FULLSCREEN on the activity's window.
 */
package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class System_UI {

	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached to a window, because its window token decides which keyboard
		// is hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 全屏，隐藏状态栏 */
	public static void hideStatuBar(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void showStatuBar(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
