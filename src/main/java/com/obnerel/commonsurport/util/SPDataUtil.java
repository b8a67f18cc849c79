/*
 * A thin wrapper over the app's default SharedPreferences. Each save commits synchronously, so the
 * value is on disk when the call returns, and the caller's thread waits for the write.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences读写，使用应用的默认配置文件(<包名>_preferences)
 */
public class SPDataUtil {

	private SharedPreferences mSp;

	public SPDataUtil(Context context) {
		// Using the application Context means instances created from any Activity read and write
		// the same file.
		mSp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/** 未保存过时返回空串 */
	public String getStringValue(String key) {
		return mSp.getString(key, "");
	}

	public void saveStringValue(String key, String value) {
		mSp.edit().putString(key, value).commit();
	}

	public int getIntValue(String key, int defValue) {
		return mSp.getInt(key, defValue);
	}

	public void saveIntValue(String key, int value) {
		mSp.edit().putInt(key, value).commit();
	}

	/** 未保存过时返回false */
	public boolean getBooleanValue(String key) {
		return mSp.getBoolean(key, false);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}

	public void saveBooleanValue(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}
}
