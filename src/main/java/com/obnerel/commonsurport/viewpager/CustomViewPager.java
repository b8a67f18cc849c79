/*
 * A ViewPager that stops intercepting a gesture when it begins inside a designated child view, so
 * that child receives the whole drag. The decision is made on ACTION_DOWN and kept in
 * mTouchInChild for the rest of the gesture.
 */
package com.obnerel.commonsurport.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 页面中id为childId的子控件(如横向滑动的图片栏)上的滑动交给子控件处理，不翻页
 */
public class CustomViewPager extends ViewPager {

	private int mChildId = 0;
	private boolean mTouchInChild = false;
	private int[] mLocation = new int[2];

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildId(int id) {
		mChildId = id;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchInChild = isInChild((int) ev.getRawX(), (int) ev.getRawY());
		}
		if (mTouchInChild) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Compares raw screen coordinates with the child's on-screen rectangle, so scrolling and the
	 * pager's offset don't affect the check. A zero id, a missing child or a hidden child means no
	 * exemption.
	 */
	private boolean isInChild(int x, int y) {
		if (mChildId == 0) {
			return false;
		}
		View child = findViewById(mChildId);
		if (child == null || !child.isShown()) {
			return false;
		}
		child.getLocationOnScreen(mLocation);
		// Bounds are half-open; for example, a child at x 100 with width 200 covers 100 through
		// 299.
		return x >= mLocation[0] && x < mLocation[0] + child.getWidth() && y >= mLocation[1]
				&& y < mLocation[1] + child.getHeight();
	}
}
