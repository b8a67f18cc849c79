/*
 * Registers an account automatically in the background, then checks the returned status on the
 * main thread. A trimmed, case-insensitive "success" marks the user as logged in, fills site_url
 * and site_name from the "web_site" and "app_name" preferences, saves the user info and calls
 * success. Any other status calls failed.
 */
package com.obnerel.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.callback.LoginCallback;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.NetDataUtil;

/**
 ********************************************
 * 功能: 自动注册异步任务<br>
 * 
 ********************************************
 */
public class AutoRegisterTask extends AsyncTask<Void, Integer, Void> {
	private LoginInfo mLoginInfo;
	private Context mContext;
	private LoginCallback mLoginCallback;

	public AutoRegisterTask(Context context, LoginCallback loginCallback) {
		this.mContext = context;
		this.mLoginCallback = loginCallback;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The result is kept in a field because the task's result type is Void, and onPostExecute
		// reads it from there.
		mLoginInfo = NetDataUtil.registerAuto(mContext);
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!NullUtil.isNull(mLoginInfo.status) && "success".equalsIgnoreCase(mLoginInfo.status.trim())) {
			LoginInfoUtil.saveLoginStates(mContext, true);
			SPDataUtil spDataUtil = new SPDataUtil(mContext);
			// The site fields come from stored preferences rather than from the registration
			// result, so they overwrite whatever that result held.
			mLoginInfo.site_url = spDataUtil.getStringValue("web_site");
			mLoginInfo.site_name = spDataUtil.getStringValue("app_name");
			LoginInfoUtil.saveUserInfo(mContext, mLoginInfo);
			mLoginCallback.success(mLoginInfo);
		} else {
			mLoginCallback.failed();
		}
	}
}
