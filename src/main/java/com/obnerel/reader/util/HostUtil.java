/*
 * Loads app identifiers from string resources into MyConstants and switches the active server.
 * setUrlHost rebuilds every host-based NetWorkSetting URL from the given host plus the
 * resource-defined suffix. It then saves the host and app name, so LoginInfoUtil can find the
 * matching login.
 */
package com.obnerel.reader.util;

import android.content.Context;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.util.SPDataUtil;

public class HostUtil {

	public static void initConstans(Context context) {
		MyConstants.APPID = context.getString(R.string.appid);
		MyConstants.APPOID = context.getString(R.string.appoid);
		MyConstants.USERID = context.getString(R.string.userid);
		MyConstants.DEFAULT_URL_HOST = context.getString(R.string.default_url_host);
		MyConstants.SHARE_DOWNLOAD_URL = context.getString(R.string.share_download_url);
	}

	public static void setUrlHost(Context context, String host, String appName) {
		String urlSuffix = context.getResources().getString(R.string.default_url_type);
		NetWorkSetting.setUrl(context, host, urlSuffix);

		SPDataUtil spDataUtil = new SPDataUtil(context);
		spDataUtil.saveStringValue(MyConstants.PRE_KEY_HOST, host);
		spDataUtil.saveStringValue(MyConstants.PRE_KEY_app_name, appName);
	}
}
