/*
 * Adds to ListView a pull-down header that triggers a refresh and a footer that loads more, both
 * driven from onTouchEvent. While the list is at its top, header height follows the finger; on
 * release it locks at mTriggerHeight and calls onRefresh, or collapses. Upward drags at the bottom
 * add up in mPullUp, and a release past mTriggerHeight, like a footer tap, calls onLoadMore.
 * mRefreshing and mLoading block repeat calls until the owner calls stopRefresh or stopLoadMore.
 */
package com.sybera.widget.xlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 支持下拉刷新和上拉(或点底部)加载更多的ListView. 位置0总是头部行, 最后一行是底部行.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this for header growth, e.g. a 90 px drag adds 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;
	private IXListViewListener mListener;
	private TextView mHeaderTV, mFooterTV;
	private LinearLayout.LayoutParams mHeaderParams;
	/** 头部拉到这个高度松手即刷新; 也是上拉触发加载的距离 */
	private int mTriggerHeight;
	/**
	 * -1 means no reference point, so the next event sets it from its own Y.
	 */
	private float mLastY = -1;
	private float mPullUp = 0;
	private boolean mEnableRefresh = true, mEnableLoad = true;
	private boolean mRefreshing = false, mLoading = false;
	private String mTime = "";

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels; the footer row is two thirds of it.
		mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		mHeaderTV = new TextView(context);
		mHeaderTV.setGravity(Gravity.CENTER);
		mHeaderParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		header.addView(mHeaderTV, mHeaderParams);
		// Not selectable, and at height 0 it stays hidden until pulled.
		addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(context);
		mFooterTV = new TextView(context);
		mFooterTV.setGravity(Gravity.CENTER);
		mFooterTV.setText("查看更多");
		mFooterTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterTV, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mTriggerHeight * 2 / 3));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		mFooterTV.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setBGColor(int color) {
		setBackgroundColor(color);
		setCacheColorHint(color);
	}

	public void setRefreshTime(String time) {
		mTime = time;
		// Rewrites the header text at its current height so the new time shows at once.
		setHeaderHeight(mHeaderParams.height);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterTV.setText("查看更多");
		}
	}

	private void startLoadMore() {
		if (mEnableLoad && !mLoading) {
			mLoading = true;
			mFooterTV.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag clamp to 0; the label reads 松开刷新 only above
		// mTriggerHeight, and 正在刷新... whenever a refresh runs.
		mHeaderParams.height = Math.max(0, height);
		mHeaderTV.setLayoutParams(mHeaderParams);
		String state = mRefreshing ? "正在刷新..." : (height > mTriggerHeight ? "松开刷新" : "下拉刷新");
		mHeaderTV.setText(mTime.length() == 0 ? state : state + "\n最后更新: " + mTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A showing header keeps following the finger in both directions; setSelection(0) pins
			// the list at its top while it grows.
			if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || mHeaderParams.height > 0)) {
				setHeaderHeight((int) (mHeaderParams.height + dy / PULL_RATIO));
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// Counted only while the last row is visible.
				mPullUp -= dy;
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && mHeaderParams.height > 0) {
				if (mEnableRefresh && mHeaderParams.height > mTriggerHeight) {
					mRefreshing = true;
					setHeaderHeight(mTriggerHeight);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp > mTriggerHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
