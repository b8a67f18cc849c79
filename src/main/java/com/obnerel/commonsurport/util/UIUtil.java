/*
 * Shows short toasts from any thread, and an exit confirmation dialog that finishes the activity
 * on confirm.
 */
package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UIUtil {

	/** 短时提示，可在任意线程调用 */
	public static void showToast(final Context context, final String msg) {
		// Toasts need a looper thread, so off the main thread the call is posted to the main
		// looper and the toast appears slightly later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** 退出确认框，确定后关闭当前界面 */
	public static void showFinishDialog(final Activity activity, int iconId) {
		new AlertDialog.Builder(activity).setIcon(iconId).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
