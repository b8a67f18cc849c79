/*
 * Keeps per-site login records in the ProviderWebsites database and simple login flags in
 * SPDataUtil preferences. The host saved under MyConstants.PRE_KEY_HOST links the two.
 * saveUserInfo files a record by its site_url, and getUserInfo looks up the host last saved by
 * HostUtil.setUrlHost, so the two strings must match for a login to be found.
 */
package com.obnerel.reader.util;

import android.content.Context;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.sqlite.ProviderWebsites;

public class LoginInfoUtil {

	public static void saveUserInfo(Context context, LoginInfo loginInfo) {
		ProviderWebsites providerWebsites = new ProviderWebsites(context);
		// One lookup by site_url decides between insert and update, so each site keeps a single
		// login row.
		LoginInfo tempLoginInfo = providerWebsites.queryLoginInfo(loginInfo.site_url);

		if (tempLoginInfo == null) {
			providerWebsites.insertLoginInfoToDB(loginInfo);
		} else {
			providerWebsites.updateLoginInfoToDB(loginInfo);
		}
	}

	public static LoginInfo getUserInfo(Context context) {
		String host = new SPDataUtil(context).getStringValue(MyConstants.PRE_KEY_HOST);
	    ProviderWebsites providerWebsites = new ProviderWebsites(context);
	    return providerWebsites.queryLoginInfo(host);
	}

	public static String getModifyName(Context context) {
		return new SPDataUtil(context).getStringValue(MyConstants.PRE_KEY_modifyName);
	}

	public static void modifyUserName(Context context, String modifyUserName) {
		SPDataUtil spDataUtil = new SPDataUtil(context);
		spDataUtil.saveStringValue(MyConstants.PRE_KEY_modifyName, modifyUserName);
		spDataUtil.saveBooleanValue(MyConstants.PRE_KEY_has_modify_name, true);
	}

	public static void saveLoginStates(Context context, boolean bLogined) {
		new SPDataUtil(context).saveBooleanValue(MyConstants.PRE_KEY_login_states, bLogined);
	}

	public static boolean isLogined(Context context) {
		return new SPDataUtil(context).getBooleanValue(MyConstants.PRE_KEY_login_states);
	}
}
