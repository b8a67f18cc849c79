/*
 * Adds no behavior to ADViewGallery; both constructors pass straight to the parent.
 */
package com.sybera.Ad.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 阅读页中间的广告：与 ADViewGallery 相同（图片、文字、关闭按钮，点击打开广告链接并上报）。
 */
public class ADViewPageCenter extends ADViewGallery {

	public ADViewPageCenter(Context context) {
		super(context);
	}

	public ADViewPageCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
