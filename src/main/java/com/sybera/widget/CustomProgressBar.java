/*
 * Builds a centred loading hint in code alone: a spinning ProgressBar followed by a "正在加载..."
 * label, in LinearLayout's default horizontal order.
 */
package com.sybera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中提示: 转圈 + "正在加载...".
 */
public class CustomProgressBar extends LinearLayout {

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		textView.setText("正在加载...");
		addView(textView);
	}
}
