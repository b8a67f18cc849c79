/*
 * Uses the ad object cached on the application instance if there is one, otherwise fetches one in
 * the background. A non-null ad is written back to that cache and passed to success, and null
 * calls failed.
 */
package com.obnerel.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.DrarariaAd;
import com.obnerel.reader.callback.DrarariaAdCallback;
import com.obnerel.reader.util.NetDataUtil;

/**
 ********************************************
 * 功能: 请求广告异步任务<br>
 * 
 ********************************************
 */
public class RequestDrarariaAdTask extends AsyncTask<Void, Integer, Void> {

	private Context mContext;
	private DrarariaAd ad;
	private DrarariaAdCallback callback;

	public RequestDrarariaAdTask(Context context, DrarariaAdCallback Callback) {
		this.mContext = context;
		this.callback = Callback;
		// The cache is read here, on the thread that creates the task, so an ad cached between
		// construction and execution is not seen.
		ad = ((MyApplication) mContext.getApplicationContext()).getDrarariaAd();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The network fetch is skipped whenever the constructor already found a cached ad.
		if (ad == null) {
			ad = NetDataUtil.getDrarariaAd(mContext);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(Void result) {

		// An ad that came from the cache is stored again unchanged, and a fetched one becomes the
		// new cached ad.
		if (ad != null) {
			((MyApplication) mContext.getApplicationContext()).setDrarariaAd(ad);
			callback.success(ad);
		} else {
			callback.failed();
		}

	}

}
