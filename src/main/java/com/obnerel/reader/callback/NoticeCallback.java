package com.obnerel.reader.callback;

import com.obnerel.reader.bean.AdItem;

/**
 * Receives the outcome of a notice request: success with the notice to show, or failed.
 */
public interface NoticeCallback {

	public abstract void success(AdItem notice);
	/**
	 * failed carries no reason and no partial notice.
	 */
	public abstract void failed();

}
