/*
 * Builds a spinner ProgressDialog with the given message and returns it unshown, leaving show and
 * dismiss to the caller.
 */
package com.obnerel.reader.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogCreate {

	/**
	 * 加载中对话框（未显示，由调用者 show）
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg);
		return dialog;
	}
}
