package com.obnerel.reader.callback;

import com.obnerel.reader.bean.LoginInfo;

/**
 * Receives the outcome of a login or registration: success with the user info, or failed.
 */
public interface LoginCallback {

	/**
	 * failed carries no reason, so callers cannot tell causes apart.
	 */
	public abstract void success(LoginInfo loginInfo);
	public abstract void failed();

}
