/*
 * Shows the logged-in user's cloud shelf as a paged list that fetches the next page when scrolling
 * stops on the footer. Each page is fetched on a new background thread through NetDataUtil. The
 * result is applied on the thread that built this object, through mHandler. The mRequest token
 * ties each reply to the latest request, and refresh resets the list and the page counter before
 * issuing a new token. An empty reply marks the last page: it sets the footer text and leaves the
 * token in place, so scroll loads stop until the next refresh.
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
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.reader.adapter.RecommendAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;

import java.util.ArrayList;

public class Center_viewCloudShelf implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private Context mContext;
	private View mCloudshelfView;
	private ListView cloudShelfListview;
	private ProgressBar mProgressBar;
	private LayoutInflater mInflater;
	private RecommendAdapter mAdapter;
	private TextView mFootView;
	private ArrayList<BookWeb> mBooks;
	private Handler mHandler;
	/**
	 * Position of the last visible row, including the footer; onScroll writes it and
	 * onScrollStateChanged reads it.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Holds the next page to ask for; it is advanced after each request is started.
	 */
	private int mPage = 0;
	// The request in flight, null when idle; kept after an empty (last) page until refresh replaces it.
	private Object mRequest;
	private String mUserId;

	public Center_viewCloudShelf(View cloudShelfView, Context context) {
		this.mCloudshelfView = cloudShelfView;
		this.mContext = context;
		mHandler = new Handler();
		mInflater = LayoutInflater.from(mContext);
		init();
	}

	private void init() {
		cloudShelfListview = (ListView) mCloudshelfView
				.findViewById(R.id.cloud_shelf_listview);
		mProgressBar = (ProgressBar) mCloudshelfView
				.findViewById(R.id.cloud_shelf_progressBar);
		cloudShelfListview.setOnItemClickListener(this);
		cloudShelfListview.setOnScrollListener(this);
		mFootView = (TextView) mInflater.inflate(R.layout.foot_view, null);
		// Adds the footer before setAdapter, which older ListView versions require; its list
		// position equals the adapter's row count.
		cloudShelfListview.addFooterView(mFootView, null, true);
		mBooks = new ArrayList<BookWeb>();
		mAdapter = new RecommendAdapter(mContext, mBooks);
		cloudShelfListview.setAdapter(mAdapter);

		LoginInfo loginInfo = LoginInfoUtil.getUserInfo(mContext);
		// refresh reads the id again, so a later login in the user centre lists that user's shelf.
		mUserId = loginInfo.userid;
		refresh();

	}

	public void refresh() {
		// Shows the progress bar only when no rows are loaded yet, i.e. on the first load.
		if (NullUtil.isNull(mBooks)) {
			showProcessBar();
		}
		mBooks.clear();
		mPage = 0;
		mUserId = LoginInfoUtil.getUserInfo(mContext).userid;
		// Asks for page 0 and leaves mPage at 1 for the first scroll load.
		requestData(mUserId, mPage++);
	}

	private void requestData(final String userId, final int page) {
		// A fresh token per call, so only the newest call's reply passes the check on the main
		// thread.
		final Object request = mRequest = new Object();
		new Thread() {
			public void run() {
				super.run();
				final ArrayList<BookWeb> webDatas = NetDataUtil
						.getCenterCloudShelfBooks(mContext,
								NetWorkSetting.CLOUD_SHELF_URL, mUserId, page);
				// Views and mBooks are only touched inside this posted runnable, never on the
				// worker thread.
				mHandler.post(new Runnable() {
					public void run() {
						// A reply to a request that a later refresh replaced is dropped.
						if (request != mRequest) {
							return;
						}
						if (NullUtil.isNull(webDatas)) {
							mFootView.setText("已加载到最后一页！");
						} else {
							// Only a non-empty page clears the token, which lets the next idle
							// scroll at the footer load another page.
							mRequest = null;
						}
						mBooks.addAll(webDatas);
						mAdapter.notifyDataSetChanged();
						showClodShelfListview();
					}

				});
			}
		}.start();
	}

	private void showClodShelfListview() {
		mProgressBar.setVisibility(View.GONE);
		// An empty shelf shows the no-result text and hides the footer; otherwise the footer stays
		// visible as the load-more row.
		if (NullUtil.isNull(mBooks)) {
			mCloudshelfView.findViewById(R.id.shelf_result_TV).setVisibility(
					View.VISIBLE);
			mFootView.setVisibility(View.GONE);
		} else {
			mCloudshelfView.findViewById(R.id.shelf_result_TV).setVisibility(
					View.GONE);
			mFootView.setVisibility(View.VISIBLE);
		}
		cloudShelfListview.setVisibility(View.VISIBLE);
	}

	private void showProcessBar() {
		mProgressBar.setVisibility(View.VISIBLE);

		mCloudshelfView.findViewById(R.id.shelf_result_TV).setVisibility(
				View.GONE);
		cloudShelfListview.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer sits at position mBooks.size(), so this check keeps footer taps out.
		if (!NullUtil.isNull(mBooks) && position < mBooks.size()) {
			BookWeb bookWeb = mBooks.get(position);
			// Rows whose trimmed adtype is "ad" open the browser at adactionurl; all other rows
			// open the chapter screen.
			if ("ad".equals(bookWeb.adtype.trim())) {
				// 这是兄弟网站
				SystemUitl.gotoBrowser(mContext, bookWeb.adactionurl);
			} else {
				// 书章节式样的
				StartActMng.startChapterActivity(mContext, bookWeb);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, 8 visible rows starting at row 5 give a last visible index of 12.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
		// With 20 rows in the adapter, itemsLastIndex is 19 and the footer is at 20, so a load
		// fires only when the footer itself is visible.
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

		// Loads more only once scrolling stops with the footer in view, no page is loading and the
		// last page has not come back empty; each load advances mPage.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex >= lastIndex && mRequest == null) {

			requestData(mUserId, mPage++);
			// load more data
		}

	}

}
