/*
 * Dialog-style Activity base: onCreate drops the title bar before any content is set, then a
 * subclass calls addContentView with its layout and initViews to size the window and close on an
 * outside touch.
 */
package com.sybera.widget.uniformDialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 统一样式的对话框式Activity: 无标题, 宽为屏宽的90%, 点外部关闭. 子类给出布局.
 */
public class ActAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void addContentView(int layoutID) {
		setContentView(layoutID);
	}

	public void initViews() {
		getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 9 / 10,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setFinishOnTouchOutside(true);
	}
}
