/*
 * Shows a page flip between two bitmaps. The caller supplies them with setBitmaps, picks the
 * direction with calcCornerXY and forwards touches to doTouchEvent. A drag sets mOffset directly.
 * On release a Scroller animates mOffset to mWidth, computeScroll feeds each step into onDraw, and
 * finishTurn switches the still view to the second bitmap. init must give the view size first,
 * since every offset is measured against mWidth.
 */
package com.obnerel.reader.pageturn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 翻页视图: 显示当前页位图，翻页时用滑动动画露出(或滑入)下一张位图。
 * 按下点在右半屏 = 往后翻(当前页向左滑走)，左半屏 = 往前翻(目标页从左滑入)。
 * 松手后总是翻完(内容已由 BookPageFactory 翻好)，翻完后停在目标页，直到下一次 setBitmaps。
 */
public class PageWidget extends View {
	/**
	 * Milliseconds for a full-width turn; shorter remaining distances take proportionally less
	 * time.
	 */
	private static final int DURATION = 400;

	private int mWidth, mHeight;
	private Bitmap mCurPageBitmap, mNextPageBitmap;
	private final Scroller mScroller;
	private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			new int[] { 0x55000000, 0x00000000 });
	private float mCornerX;
	private float mDownX;
	/** 已翻过的距离 0..mWidth */
	private float mOffset;
	private boolean mTurning, mShowNext;

	public PageWidget(Context context) {
		this(context, null);
	}

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void init(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/**
	 * 设置当前页和目标页，回到静止显示当前页
	 */
	public void setBitmaps(Bitmap cur, Bitmap next) {
		mCurPageBitmap = cur;
		mNextPageBitmap = next;
		mScroller.forceFinished(true);
		mTurning = false;
		mShowNext = false;
		invalidate();
	}

	/**
	 * 按触点所在半屏确定翻页方向
	 */
	public void calcCornerXY(float x, float y) {
		mCornerX = x <= mWidth / 2 ? 0 : mWidth;
	}

	/**
	 * 是否往右拖(往前翻)
	 */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	/**
	 * 动画未完时直接跳到翻完
	 */
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			finishTurn();
		}
	}

	public void doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTurning) {
				// The drag distance is measured in the turning direction and clamped to 0..mWidth,
				// so dragging the other way shows no turn.
				mOffset = Math.max(0, Math.min(mWidth, DragToRight() ? event.getX() - mDownX : mDownX - event.getX()));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchUp(event.getX(), event.getY());
			break;
		default:
			break;
		}
	}

	public void touchDown(float x, float y) {
		mDownX = x;
		mOffset = 0;
		mTurning = true;
		mShowNext = false;
		invalidate();
	}

	/**
	 * 松手: 从当前位置动画翻完
	 */
	public void touchUp(float x, float y) {
		if (mTurning) {
			int from = (int) mOffset;
			// With width 1080 released at 270, the 810 px left take 400*810/1080 = 300 ms. Both
			// max(1, ...) guards keep the duration and divisor positive.
			mScroller.startScroll(from, 0, mWidth - from, 0, Math.max(1, DURATION * (mWidth - from) / Math.max(1, mWidth)));
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
			// The last frame has already set mOffset to the end before the sliding drawing is
			// dropped.
			if (mScroller.isFinished()) {
				finishTurn();
			}
			postInvalidate();
		}
	}

	private void finishTurn() {
		mTurning = false;
		mShowNext = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null) {
			return;
		}
		if (!mTurning) {
			canvas.drawBitmap(mShowNext ? mNextPageBitmap : mCurPageBitmap, 0, 0, null);
			return;
		}
		// 往后翻: 下一页在底，当前页左移；往前翻: 当前页在底，目标页从左滑入
		boolean toRight = DragToRight();
		// A backward turn slides the target in from -mWidth; a forward turn slides the current
		// page out towards -mWidth.
		float x = toRight ? mOffset - mWidth : -mOffset;
		canvas.drawBitmap(toRight ? mCurPageBitmap : mNextPageBitmap, 0, 0, null);
		canvas.drawBitmap(toRight ? mNextPageBitmap : mCurPageBitmap, x, 0, null);
		int edge = (int) x + mWidth;
		// The shadow starts at the sliding page's right edge and is about a thirtieth of the width
		// wide.
		mShadow.setBounds(edge, 0, edge + mWidth / 30 + 1, mHeight);
		mShadow.draw(canvas);
	}
}
