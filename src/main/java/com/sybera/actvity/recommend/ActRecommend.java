/*
 * Shows recommended apps from the platform. onCreate builds a status text above a list and starts
 * requestApps. requestApps fetches and parses the list on a worker thread, then posts to the main
 * thread to append the apps and update the status. mApps is shared with the adapter, so appending
 * and notifying makes the rows appear.
 */
package com.sybera.actvity.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.sybera.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用推荐: 从平台取推荐列表并显示.
 */
public class ActRecommend extends Activity {

	private static final String TAG = "ActRecommend";
	private ArrayList<RecommendAppBean> mApps = new ArrayList<RecommendAppBean>();
	private AdapterRecommend mAdapter;
	private TextView mStateTV;
	/**
	 * Created during field setup on the main thread, so posted code runs there.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("精品推荐");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mStateTV = new TextView(this);
		mStateTV.setGravity(Gravity.CENTER);
		mStateTV.setText("正在加载...");
		layout.addView(mStateTV, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ListView listView = new ListView(this);
		mAdapter = new AdapterRecommend(this, mApps);
		listView.setAdapter(mAdapter);
		layout.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(layout);
		requestApps();
	}

	private void requestApps() {
		final HashMap<String, String> params = new HashMap<String, String>();
		// Read on the main thread before the worker starts; the platform gets this app's id.
		params.put("appoid", getString(R.string.appoid));
		new Thread() {
			@Override
			public void run() {
				// Fetching and parsing both stay on the worker; only the result crosses to the
				// main thread.
				final ArrayList<RecommendAppBean> apps = parse(HttpDoRequest.getInstance(getApplicationContext())
						.doGetRequest(HttpDoRequest.PLATFORM_URL + "/recommend", params));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Appends to the list the adapter already holds rather than replacing it.
						mApps.addAll(apps);
						mAdapter.notifyDataSetChanged();
						// An empty result keeps the status text visible with the empty message;
						// otherwise the text is hidden.
						if (apps.isEmpty()) {
							mStateTV.setText("暂无推荐");
						} else {
							mStateTV.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
	}

	/** 平台返回RecommendAppBean数组; 无返回或格式错误得空表 */
	private static ArrayList<RecommendAppBean> parse(String json) {
		ArrayList<RecommendAppBean> apps = null;
		try {
			apps = new Gson().fromJson(json, new TypeToken<ArrayList<RecommendAppBean>>() {
			}.getType());
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		// Gson returns null for null or empty input, and a parse failure leaves null too; both
		// become an empty list.
		return apps == null ? new ArrayList<RecommendAppBean>() : apps;
	}
}
