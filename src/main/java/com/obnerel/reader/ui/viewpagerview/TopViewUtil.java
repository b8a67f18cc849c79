/*
 * Drives a paged topic book list inside a given view. init finds the list and spinner, adds a
 * footer row, registers this object as scroll and click listener, requests page 0 and sets up the
 * banner ad. requestData fetches a page on a worker thread and inserts ad rows into it through
 * AdUtil. It then posts back to the Handler's thread to append the rows, update the footer text
 * and advance mPage. Scrolling that stops on the footer requests mPage, until an empty page sets
 * isLastPage.
 */
package com.obnerel.reader.ui.viewpagerview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.RecommendAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.util.AdUtil;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.UniAdLayout;

import java.util.ArrayList;

/**
 * 排行：专题书籍列表，滚动到底部时加载下一页
 */
public class TopViewUtil implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Context mContext;
	private View mTopView;
	private ListView mBookWebListView;
	private View mProgressBar;
	private TextView mFootTextView;
	private ArrayList<BookWeb> mBookWebs = new ArrayList<BookWeb>();
	private RecommendAdapter mAdapter;
	/**
	 * Created in the constructor, so results post to the constructing thread's Looper; construct
	 * on the main thread, because the posted code touches views and the adapter's list.
	 */
	private Handler mHandler;
	private int mPage = 0; // 下一次请求的页码
	/**
	 * Position of the last visible row, footer included, refreshed on every onScroll call.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Set before a fetch starts and cleared in the posted result, so scroll events during a fetch
	 * don't start a second one.
	 */
	private boolean isRequesting = false;
	/**
	 * Set when a page comes back empty and reset by a page-0 request; while set, scrolling
	 * requests no more pages.
	 */
	private boolean isLastPage = false;

	public TopViewUtil(View view, Context context) {
		this.mTopView = view;
		this.mContext = context;
		mHandler = new Handler();
	}

	/**
	 * Call once before any requestData, because requestData uses the list view and spinner found
	 * here.
	 */
	public void init() {
		// viewpager_topic reuses the ids of the category page's book list
		mBookWebListView = (ListView) mTopView.findViewById(R.id.category_detail_listview);
		mProgressBar = mTopView.findViewById(R.id.category_progressBar);
		mFootTextView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.foot_view, null);
		// The footer is one row after the adapter rows; onScrollStateChanged counts on it.
		mBookWebListView.addFooterView(mFootTextView, null, true);
		mAdapter = new RecommendAdapter(mContext, mBookWebs);
		mBookWebListView.setAdapter(mAdapter);
		mBookWebListView.setOnScrollListener(this);
		mBookWebListView.setOnItemClickListener(this);
		requestData(0);
		UniAdLayout adLayout = (UniAdLayout) mTopView.findViewById(ResUtil.getId(mTopView.getContext(), "uniAdLayout"));
		new BDADUtil().showBannerAd(adLayout.getAdView(), ((MyApplication) mContext.getApplicationContext()).getPlugConfig());
	}

	public int getDataCount() {
		return mBookWebs.size();
	}

	/**
	 * Page 0 starts the list over; a later page is appended. One request runs at a time.
	 */
	public void requestData(final int page) {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		// Page 0 clears the rows and shows the spinner at once on the calling thread, before the
		// worker starts.
		if (page <= 0) {
			mBookWebs.clear();
			isLastPage = false;
			mProgressBar.setVisibility(View.VISIBLE);
			mBookWebListView.setVisibility(View.GONE);
		}
		new Thread() {
			@Override
			public void run() {
				final ArrayList<BookWeb> netBookWebs = NetDataUtil.getTopicList(mContext, NetWorkSetting.TOPIC_URL, page);
				// Taken before ad rows go in, so it reflects only the books the server sent.
				final boolean bEmpty = netBookWebs.isEmpty();
				if (page <= 0) {
					AdUtil.insertAdPos(netBookWebs, AdStroeDatas.getFirstShowAds(), "list_first");
				} else {
					AdUtil.insertAdPos(netBookWebs, AdStroeDatas.getNotFirstShowAds(), "list_notfirst");
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The list changes here on the Handler's thread, not on the worker, so the
						// adapter sees the change together with notifyDataSetChanged.
						mBookWebs.addAll(netBookWebs);
						if (bEmpty) {
							isLastPage = true;
							mFootTextView.setText(mBookWebs.isEmpty() ? "暂无数据" : "已加载到最后一页");
						} else {
							// Example: a non-empty page 2 sets mPage to 3, the page the next
							// scroll to the end asks for; an empty page leaves mPage as it was.
							mPage = page + 1;
							mFootTextView.setText("加载中...");
						}
						mAdapter.notifyDataSetChanged();
						mProgressBar.setVisibility(View.GONE);
						mBookWebListView.setVisibility(View.VISIBLE);
						isRequesting = false;
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 广告行与底部行不打开书籍
		if (position < mBookWebs.size() && !"ad".equals(mBookWebs.get(position).adtype.trim())) {
			StartActMng.startChapterActivity(mContext, mBookWebs.get(position));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible 15 with 6 rows visible gives 20, which is the footer when the
		// adapter holds 20 rows.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer's index equals the adapter count; the next page loads when scrolling stops on it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == mAdapter.getCount()
				&& !isLastPage) {
			requestData(mPage);
		}
	}
}
