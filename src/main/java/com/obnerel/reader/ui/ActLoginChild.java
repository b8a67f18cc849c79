/*
 * Supplies the network side of a shared login and register screen. The form is prefilled from
 * saved user info; doLogin and doRegister show a progress bar and start a thread that calls the
 * server, then post the outcome back through a handler created on the main thread. A status of
 * "success", compared after trimming and ignoring case, sets the saved login flag, stamps the site
 * URL and name from preferences onto the returned info, saves it and closes the screen; any other
 * status shows a toast with the server's reason.
 */
package com.obnerel.reader.ui;

import android.os.Bundle;
import android.os.Handler;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.NetDataUtil;
import com.sybera.actvity.ActLogin;

public class ActLoginChild extends ActLogin {
	
	/**
	 * Built while the activity is constructed on the main thread, so runnables posted from worker
	 * threads update the UI there.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After logout the user info is still saved, so the last username and password come back
		// prefilled.
		LoginInfo loginInfo = LoginInfoUtil.getUserInfo(this);
		super.showUser(loginInfo.uname,loginInfo.password);
	}

	@Override
	public void doGetVertifyCode(String user) {
		
	}

	@Override
	public void doLogin(String username, String passward) {
		// When the login flag is already set, a toast is shown and the screen closes without any
		// network call.
		if(LoginInfoUtil.isLogined(getApplicationContext())){
			UIUtil.showToast(this, "当前已登录");
			finish();
			return;
		}
		super.showLoginingBar();
		doNetLogin(username, passward);
	}

	@Override
	public void doRegister(String user,String passward,String email) {
		super.showRegingBar();
		doNetRegister(user,passward,email);
	}

	private void doNetLogin(final String username,final String passward) {
		new Thread(){
			@Override
			public void run() {
				super.run();
				final LoginInfo loginInfo = NetDataUtil.login(ActLoginChild.this,username,passward);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						hideLoginingBar();
						// A null result only hides the progress bar; no toast is shown and the
						// screen stays open.
						if (loginInfo!=null) {
							if (!NullUtil.isNull(loginInfo.status)&&"success".equalsIgnoreCase(loginInfo.status.trim())) {
								LoginInfoUtil.saveLoginStates(getApplicationContext(), true);
								SPDataUtil spDataUtil = new SPDataUtil(ActLoginChild.this);
								// Site URL and name come from preferences, not from the server
								// reply, and are stored together with the user info.
								loginInfo.site_url = spDataUtil.getStringValue("web_site");
								loginInfo.site_name = spDataUtil.getStringValue("app_name");
								LoginInfoUtil.saveUserInfo(getApplicationContext(),loginInfo);
								UIUtil.showToast(ActLoginChild.this, "登录成功");
								finish();
							}else {
								UIUtil.showToast(ActLoginChild.this, "登录失败,"+loginInfo.reason);
							}
						}
						
					}
				});
			}
		}.start();
	}
	private void doNetRegister(final String username,final String passward,final String email) {
		new Thread(){
			@Override
			public void run() {
				super.run();
				final LoginInfo loginInfo = NetDataUtil.register(ActLoginChild.this,username,passward,email);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						hideReginingBar();
						// Same success test and saving steps as login, ending with the register
						// toast.
						if (!NullUtil.isNull(loginInfo.status)&&loginInfo.status.trim().equalsIgnoreCase("success")) {
							LoginInfoUtil.saveLoginStates(getApplicationContext(), true);
							SPDataUtil spDataUtil = new SPDataUtil(ActLoginChild.this);
							loginInfo.site_url = spDataUtil.getStringValue("web_site");
							loginInfo.site_name = spDataUtil.getStringValue("app_name");
							LoginInfoUtil.saveUserInfo(getApplicationContext(),loginInfo);
							UIUtil.showToast(ActLoginChild.this, "注册成功");
							finish();
						}else {
							UIUtil.showToast(ActLoginChild.this, "注册失败,"+loginInfo.reason);
						}
					}
				});
			}
		}.start();
	}
	
}
