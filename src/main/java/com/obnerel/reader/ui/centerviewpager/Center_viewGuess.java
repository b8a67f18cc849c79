/*
 * Shows a paged list of guessed books for the user that fetches the next page when scrolling stops
 * on the footer. Each page is fetched on a new background thread through NetDataUtil.getGuess, has
 * ads inserted there when it is non-empty, and is then appended on the constructing thread through
 * mHandler. No token gates requests here, so every idle scroll that reaches the footer starts a
 * new fetch, even after an empty page. mUserId is read once in init and reused by each refresh.
 */
package com.obnerel.reader.ui.centerviewpager;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.adapter.RecommendAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.util.AdUtil;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;
import com.sybera.Ad.AdStroeDatas;

import java.util.ArrayList;

public class Center_viewGuess implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Context mContext;
	private View mGuessView;
	private ListView mGuessListView;
	private ProgressBar mProgressBar;
	private LayoutInflater mInflater;
	private RecommendAdapter mAdapter;
	private TextView mFootView;
	private ArrayList<BookWeb> mBooks;
	private Handler mHandler;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Next page to request; refresh resets it to 0.
	 */
	private int mPage = 0;
	String mUserId;

	public Center_viewGuess(View guessView, Context context) {
		this.mGuessView = guessView;
		this.mContext = context;
		mHandler = new Handler();
		mInflater = LayoutInflater.from(mContext);
		init();
	}

	private void init() {
		mGuessListView = (ListView) mGuessView.findViewById(R.id.guess_listview);
		mProgressBar = (ProgressBar) mGuessView.findViewById(R.id.guess_progressBar);
		mGuessListView.setOnItemClickListener(this);
		mGuessListView.setOnScrollListener(this);
		mFootView = (TextView) mInflater.inflate(R.layout.foot_view, null);
		// The footer is added before setAdapter and sits at the position equal to the adapter's
		// row count.
		mGuessListView.addFooterView(mFootView, null, true);
		mBooks = new ArrayList<BookWeb>();
		mAdapter = new RecommendAdapter(mContext, mBooks);
		mGuessListView.setAdapter(mAdapter);

		LoginInfo loginInfo = LoginInfoUtil.getUserInfo(mContext);
		mUserId = loginInfo.userid;
		refresh();
	}

	public void refresh() {
		// The progress bar covers the list only when no books are loaded.
		if (NullUtil.isNull(mBooks)) {
			showProcessBar();
		}
		mBooks.clear();
		mPage = 0;
		// Requests page 0 and leaves mPage at 1.
		requestData(mUserId, mPage++);
	}

	/**
	 * Sends the page passed in, not the counter's current value.
	 */
	private void requestData(final String userId, final int page) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				final ArrayList<BookWeb> webDatas = NetDataUtil
						.getGuess(mContext, NetWorkSetting.GUESS_URL, userId,
								null, 1, page);
				// Ads from the first-show set are placed into non-empty pages only, on the worker
				// thread, before the list reaches the UI.
				if (!NullUtil.isNull(webDatas)) {
					AdUtil.insertAdPos(webDatas,
							AdStroeDatas.getFirstShowAds(),
							"list_first");
				}
				mHandler.post(new Runnable() {
					public void run() {
						// An empty page only changes the footer text; unlike the other two lists,
						// the footer is never hidden.
						if (NullUtil.isNull(webDatas)) {
							mFootView.setText("已加载到最后一页！");
						}
						mBooks.addAll(webDatas);
						mAdapter.notifyDataSetChanged();
						showGuessListView();
					}
				});
			}
		}.start();
	}

	private void showGuessListView() {
		mProgressBar.setVisibility(View.GONE);
		mGuessListView.setVisibility(View.VISIBLE);
	}

	public void showProcessBar() {
		mProgressBar.setVisibility(View.VISIBLE);
		mGuessListView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The size check excludes the footer row at position mBooks.size().
		if (!NullUtil.isNull(mBooks) && position < mBooks.size()) {
			BookWeb bookWeb = mBooks.get(position);
			// Rows with trimmed adtype "ad" do nothing when tapped; the rest open the chapter
			// screen.
			if ("ad".equals(bookWeb.adtype.trim())) {
				// 兄弟网站
			} else {
				StartActMng.startChapterActivity(mContext, bookWeb);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, first row 3 with 6 visible gives a last visible index of 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
		// With 15 books, the footer is at 15, and a load starts once it is visible while the list
		// is idle.
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex >= lastIndex) {

			requestData(mUserId, mPage++);
			// load more data
		}
	}

}
