/*
 * Base LinearLayout for the ad views. Both constructors call initDatas, which is empty here.
 * initViews is an empty hook that subclasses override and call themselves.
 */
package com.sybera.Ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ADView extends LinearLayout{
	public ADView(Context context) {
		super(context);
		initDatas();
	}
	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDatas();
	}

	protected void initViews(){

	}

	protected void initDatas(){

	}

}
