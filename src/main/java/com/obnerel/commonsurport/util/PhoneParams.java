/*
 * Static readers for this app's version and for device facts. The version and id methods catch
 * failures and return 0 or an empty string instead of throwing, so callers can use the result
 * directly.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机和本应用的参数
 */
public class PhoneParams {

	/**
	 * A failed lookup returns 0, so any positive server versionCode looks newer in the update
	 * check.
	 */
	public static int getAppSelfVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getAppSelfVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * IMEI；无权限或取不到时用ANDROID_ID，都没有时返回空串
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			// getDeviceId can throw without the phone-state permission. That case, a missing
			// service and a blank id all lead to the ANDROID_ID fallback.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		if (NullUtil.isNull(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** 机型 */
	public static String getDeviceType(Context context) {
		return Build.MODEL;
	}

	/** 系统版本号，如 4.4.2 */
	public static String getPhoneFirmVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕密度dpi，如 160、240、320 */
	public static int getPhoneDensity(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
