/*
 * Lists the user's comments as a paged list that fetches the next page when scrolling stops on the
 * footer. Pages come from NetDataUtil.getMyComments on a new background thread, and results are
 * applied on the constructing thread through mHandler. The mRequest token makes refresh discard
 * replies to earlier requests. An empty page sets the footer text and keeps the token, which stops
 * further loads until refresh. Tapping a comment builds a BookWeb from its book fields and opens
 * the chapter screen.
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

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.adapter.CommentAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;

import java.util.ArrayList;

public class Center_viewComment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private Context mContext;
	private View mCommentView;
	private ListView mCommentListview;
	private ProgressBar mProgressBar;
	private LayoutInflater mInflater;
	private CommentAdapter mAdapter;
	private TextView mFootView;
	private ArrayList<CommentBean> mComments;
	private Handler mHandler;
	/**
	 * Written by onScroll and compared with the footer's position when scrolling stops.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Next page to request; it is sent as a decimal string.
	 */
	private int mPage = 0;
	// The request in flight, null when idle; kept after an empty (last) page until refresh replaces it.
	private Object mRequest;

	public Center_viewComment(View commentView, Context context) {
		this.mCommentView = commentView;
		this.mContext = context;
		mHandler = new Handler();
		mInflater = LayoutInflater.from(mContext);
		init();
	}

	private void init() {
		mCommentListview = (ListView) mCommentView
				.findViewById(R.id.comment_listview);
		mProgressBar = (ProgressBar) mCommentView
				.findViewById(R.id.comment_progressBar);
		mCommentListview.setOnItemClickListener(this);
		mCommentListview.setOnScrollListener(this);
		mFootView = (TextView) mInflater.inflate(R.layout.foot_view, null);
		// The footer is added before setAdapter and is selectable; its position is the adapter's
		// row count.
		mCommentListview.addFooterView(mFootView, null, true);
		mComments = new ArrayList<CommentBean>();
		mAdapter = new CommentAdapter(mContext, mComments, true);
		mCommentListview.setAdapter(mAdapter);
		refresh();
	}

	public void refresh() {
		// The progress bar is shown only while the list is still empty.
		if (NullUtil.isNull(mComments)) {
			showProcessBar();
		}
		mComments.clear();
		mPage = 0;
		// Sends "0" and leaves mPage at 1, since the post-increment runs after the value is
		// converted to a string.
		requestData(mPage++ + "");
	}

	private void requestData(final String page) {
		// Each request gets its own token, which replaces any earlier one.
		final Object request = mRequest = new Object();
		new Thread() {
			public void run() {
				super.run();
				final ArrayList<CommentBean> comments = NetDataUtil
						.getMyComments(mContext, NetWorkSetting.GET_COMMENT_URL,
								page);
				// The list and views are updated only in this runnable, on the handler's thread.
				mHandler.post(new Runnable() {
					public void run() {
						// A reply to a request that a later refresh replaced is dropped.
						if (request != mRequest) {
							return;
						}
						if (NullUtil.isNull(comments)) {
							mFootView.setText("已加载到最后一页");
						} else {
							// Clearing the token after a non-empty page is what allows the next
							// scroll load.
							mRequest = null;
						}
						mComments.addAll(comments);
						mAdapter.notifyDataSetChanged();
						showCommentListview();
					}
				});
			}
		}.start();
	}

	private void showCommentListview() {
		mProgressBar.setVisibility(View.GONE);
		// With no comments, the empty-state text shows and the footer hides.
		if (NullUtil.isNull(mComments)) {
			mCommentView.findViewById(R.id.comment_no_content_TV)
					.setVisibility(View.VISIBLE);
			mFootView.setVisibility(View.GONE);
		} else {
			mCommentView.findViewById(R.id.comment_no_content_TV)
					.setVisibility(View.GONE);
			mFootView.setVisibility(View.VISIBLE);
		}
		mCommentListview.setVisibility(View.VISIBLE);
	}

	private void showProcessBar() {
		mProgressBar.setVisibility(View.VISIBLE);
		mCommentView.findViewById(R.id.comment_no_content_TV).setVisibility(
				View.GONE);
		mCommentListview.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position check keeps footer taps, at position mComments.size(), out.
		if (!NullUtil.isNull(mComments) && position < mComments.size()) {
			CommentBean commentItem = mComments.get(position);
			// Only the fields copied below carry over to the chapter screen; every other BookWeb
			// field keeps its default.
			BookWeb bookWeb = new BookWeb();
			bookWeb.articleID = commentItem.articleid;
			bookWeb.articlename = commentItem.articlename;
			bookWeb.picUrl = commentItem.picUrl;
			bookWeb.intro = commentItem.intro;
			bookWeb.author = commentItem.author;
			bookWeb.size = commentItem.size;
			bookWeb.caption = commentItem.caption;
			bookWeb.lastchapter = commentItem.lastchapter;
			StartActMng.startChapterActivity(mContext, bookWeb);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MLog.i("Center_viewComment", "onScrollStateChanged()");
		int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
		// The footer's position: with 10 comments it is 10, so the last visible index must reach
		// 10.
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

		// Only idle scrolls with the footer in view and no request pending or finished on an empty
		// page start a load.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex >= lastIndex && mRequest == null) {

			requestData(mPage++ + "");
			// load more data
		}
	}
}
