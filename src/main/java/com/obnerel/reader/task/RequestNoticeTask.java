/*
 * Runs no background work. On the main thread it stores the notice field on the application
 * object, null included. It then reports the first notice when showing is enabled and the list is
 * not empty by NullUtil's test, and otherwise calls failed.
 */
package com.obnerel.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.callback.NoticeCallback;

/**
 ********************************************
 * 功能: 网络公告异步任务<br>
 * 
 ********************************************
 */
public class RequestNoticeTask extends AsyncTask<Void, Integer, Void> {

	private Context mContext;
	private AdNotice mNoticeHelper;
	private NoticeCallback callback;

	public RequestNoticeTask(Context context, NoticeCallback noticeCallback) {
		this.mContext = context;
		this.callback = noticeCallback;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(Void result) {
		((MyApplication) mContext.getApplicationContext()).setNoticeHelper(mNoticeHelper);
		if (mNoticeHelper != null && mNoticeHelper.isShowNotice && !NullUtil.isNull(mNoticeHelper.noticeList)) {
			// Only index 0 is passed on, and the condition above ensures the list has at least one
			// entry.
			callback.success(mNoticeHelper.noticeList.get(0));
		} else {
			callback.failed();
		}
	}

}
