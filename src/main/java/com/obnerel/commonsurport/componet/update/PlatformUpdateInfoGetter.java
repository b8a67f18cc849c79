/*
 * Checks the platform for a newer build. A worker thread sends appoid and the installed
 * versionCode, parses the reply as JSON and hands the result to the UI thread. The UI thread
 * either offers a download dialog or, for manual checks, shows a toast for "no update" or
 * "failed".
 */
package com.obnerel.commonsurport.componet.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.UIUtil;
import com.sybera.download.DownLoadMng;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 版本检查(/platform/update)：有新版本时弹框提供下载
 */
public class PlatformUpdateInfoGetter {

	/**
	 * Automatic check: it stays silent unless an update is found.
	 */
	public static void checkUpdate(Activity activity, String appoid) {
		checkUpdate(activity, appoid, false);
	}

	/**
	 * 后台请求，结果回到界面线程；byUser为true(用户手动检查)时，没有新版本或请求失败也给出提示
	 */
	public static void checkUpdate(final Activity activity, final String appoid, final boolean byUser) {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appoid", appoid);
				params.put("versioncode", "" + PhoneParams.getAppSelfVersionCode(activity));
				JSONObject json = null;
				try {
					// doGetRequest returns null on no network, a non-200 status or an error; the
					// JSONObject constructor then throws, and so does bad JSON. Both are caught
					// and leave json null, which counts as a failure.
					json = new JSONObject(HttpDoRequest.getInstance(activity).doGetRequest(
							HttpDoRequest.PLATFORM_URL + "/update", params));
				} catch (Exception e) {
				}
				final JSONObject info = json;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity may have closed while the request ran, so nothing is shown
						// on a finishing activity.
						if (activity.isFinishing()) {
							return;
						}
						if (info == null) {
							if (byUser) {
								UIUtil.showToast(activity, "检查更新失败，请检查网络");
							}
						} else if (info.optInt("versionCode") > PhoneParams.getAppSelfVersionCode(activity)
								&& !NullUtil.isNull(info.optString("downloadUrl"))) {
							showUpdateDialog(activity, info);
						} else if (byUser) {
							UIUtil.showToast(activity, "已是最新版本");
						}
					}
				});
			}
		}.start();
	}

	private static void showUpdateDialog(final Activity activity, JSONObject info) {
		final String url = info.optString("downloadUrl");
		final String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + info.optString("versionName"))
				.setMessage(info.optString("updateInfo"))
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passes the APK url, the .apk suffix and the app label to DownLoadMng.
						DownLoadMng.instance(activity).startDownload(url, ".apk", appName, null);
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
