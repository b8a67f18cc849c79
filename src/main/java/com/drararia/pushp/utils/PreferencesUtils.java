/*
 * Both methods open the same file on each call. A missing key reads as "", and saving uses commit,
 * which writes synchronously and returns whether it succeeded.
 */
package com.drararia.pushp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes string values in the private "drararia_config" preferences file.
 */
public class PreferencesUtils {
	
	public static final String DEVICE_TONKEN_KEY="deviceToken";
	
	public static final String CONFIGNAME="drararia_config";

	public static String getByPreferences(Context context,String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIGNAME,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}

	public static boolean saveByPreferences(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGNAME,
				Context.MODE_PRIVATE);
		return sp.edit().putString(key, value).commit();
	}
}
