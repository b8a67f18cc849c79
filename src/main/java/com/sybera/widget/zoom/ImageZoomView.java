/*
 * Draws one bitmap through a single Matrix that pinches scale about their focus and one-finger
 * drags translate. The first draw, and the first after init, fits the image inside the view and
 * centres it; later gestures add to that matrix.
 */
package com.sybera.widget.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 可双指缩放、单指拖动的图片View.
 */
public class ImageZoomView extends View {

	private Bitmap mBitmap;
	private Matrix mMatrix = new Matrix();
	private boolean mFitted = false;
	private float mLastX, mLastY;
	private ScaleGestureDetector mScaleDetector;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				invalidate();
				return true;
			}
		});
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/** 复位: 下次绘制时图片按比例缩放居中 */
	public void init() {
		mFitted = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		if (!mFitted) {
			// Smaller ratio fits, e.g. 400x200 in a 1000x1000 view: min(2.5, 5) = 2.5, giving
			// 1000x500 centred by a 250 px vertical offset.
			float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
					(getHeight() - mBitmap.getHeight() * scale) / 2);
			mFitted = true;
		}
		canvas.drawBitmap(mBitmap, mMatrix, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		int index = 0;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起的若是第一指, 以剩下的手指为拖动基准
			index = event.getActionIndex() == 0 ? 1 : 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Skipped while scaling or with several fingers, so a pinch does not also pan the
			// image.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				invalidate();
			}
			break;
		}
		// Refreshed on every event, DOWN included, so each MOVE translates by the step since the
		// previous event.
		mLastX = event.getX(index);
		mLastY = event.getY(index);
		return true;
	}
}
