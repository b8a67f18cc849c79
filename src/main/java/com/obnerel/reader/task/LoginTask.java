/*
 * Logs in with the username and password passed to the constructor, in the background. On the main
 * thread it applies the same success handling as automatic registration: it saves the login state,
 * takes site_url and site_name from preferences, stores the user info and calls success, or calls
 * failed.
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
 * 功能: 网络登录异步任务<br>
 * 
 ********************************************
 */
public class LoginTask extends AsyncTask<Void, Integer, Void> {
	private LoginInfo mLoginInfo;
	private Context mContext;
	private String mUserName;
	private String mPassword;
	private LoginCallback mLoginCallback;

	public LoginTask(Context context, String name, String passward, LoginCallback loginCallback) {
		this.mContext = context;
		this.mUserName = name;
		this.mPassword = passward;
		this.mLoginCallback = loginCallback;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		// This call runs off the main thread, and its result reaches onPostExecute through the
		// mLoginInfo field.
		mLoginInfo = NetDataUtil.login(mContext, mUserName, mPassword);
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(Void result) {
		// A status of " Success " passes after trim and the case-insensitive compare. A status
		// that NullUtil.isNull reports as null goes straight to failed.
		if (!NullUtil.isNull(mLoginInfo.status) && "success".equalsIgnoreCase(mLoginInfo.status.trim())) {
			LoginInfoUtil.saveLoginStates(mContext, true);
			SPDataUtil spDataUtil = new SPDataUtil(mContext);
			mLoginInfo.site_url = spDataUtil.getStringValue("web_site");
			mLoginInfo.site_name = spDataUtil.getStringValue("app_name");
			LoginInfoUtil.saveUserInfo(mContext, mLoginInfo);
			mLoginCallback.success(mLoginInfo);
		} else {
			mLoginCallback.failed();
		}
	}
}
