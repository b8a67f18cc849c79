// Stand-in for the offers-wall billing/ad SDK (cannot be had): balance kept locally, the wall itself answers unpaid.
package com.sybera.aduniform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * 积分墙积分：余额存在 SharedPreferences（ymad_score / score），这里没有赚积分的途径，余额保持 0。
 */
public class YMADUtil {
	/**
	 * Preference file and key that hold the score balance.
	 */
	private static final String SP_NAME = "ymad_score";
	private static final String KEY_SCORE = "score";

	private SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A balance never stored reads as 0.
	 */
	public int getScore(Context context) {
		return getSp(context).getInt(KEY_SCORE, 0);
	}

	/**
	 * 扣除积分，最少扣到 0。
	 */
	public void delScore(Context context, int score) {
		// Floors at 0; for example, a balance of 3 minus 5 stores 0. commit writes the change
		// before returning.
		getSp(context).edit().putInt(KEY_SCORE, Math.max(0, getScore(context) - score)).commit();
	}

	/**
	 * 积分不足对话框。积分墙 SDK 不可用，“获取积分”只提示后关闭。
	 */
	public void showDlgOpenWall(final Activity act, int iconRes, String msg) {
		// The cancel button only closes the dialog.
		new AlertDialog.Builder(act).setIcon(iconRes).setTitle("积分不足").setMessage(msg)
				.setPositiveButton("获取积分", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Shows a toast, and the dialog closes on the button tap as AlertDialog
						// buttons do.
						Toast.makeText(act, "积分墙暂不可用", Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("取消", null).show();
	}
}
