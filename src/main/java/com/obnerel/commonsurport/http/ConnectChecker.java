/*
 * Reports whether an active network is connected, treating a missing ConnectivityManager or no
 * active network as offline. HttpDoRequest uses it to skip requests early.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检查
 */
public class ConnectChecker {

	private static ConnectChecker sInstance = new ConnectChecker();

	public static ConnectChecker getInstance() {
		return sInstance;
	}

	public boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
