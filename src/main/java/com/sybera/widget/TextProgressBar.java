/*
 * Draws a horizontal progress bar and writes its count and percent centred over it with a black
 * anti-aliased paint set up once in the constructor.
 */
package com.sybera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条, 中间画出"进度/总数 (百分比)".
 */
public class TextProgressBar extends ProgressBar {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 14 scaled pixels, so the text follows the user's font-size setting.
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Truncating integer percent, e.g. 30*100/120 = 25; a max of 0 gives 0.
		int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
		String text = getProgress() + "/" + getMax() + " (" + percent + "%)";
		// Ascent is negative, so this baseline puts the glyphs' middle at the view's middle.
		float y = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
		canvas.drawText(text, getWidth() / 2, y, mPaint);
	}
}
