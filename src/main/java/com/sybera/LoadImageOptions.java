/*
 * Holds two shared Universal Image Loader option sets, each built on first request. The base set
 * caches in memory and on disk and decodes to RGB_565, 2 bytes per pixel against 4 for ARGB_8888.
 * The transparent set clones the base and adds a transparent image for loading, empty-address and
 * failure cases.
 */
package com.sybera;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 全局共用的 Universal Image Loader 显示选项（内存和磁盘缓存）。
 */
public class LoadImageOptions {
	private static DisplayImageOptions mOptions;
	private static DisplayImageOptions mOptionsTran;

	/**
	 * 不设占位图：加载期间保留 ImageView 原有的图片。
	 */
	public static synchronized DisplayImageOptions getImageOptions() {
		if (mOptions == null) {
			mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return mOptions;
	}

	/**
	 * 加载中、无地址、失败时显示透明图，复用的格子不会残留上一本书的封面。
	 */
	public static synchronized DisplayImageOptions getImageOptionsTran() {
		if (mOptionsTran == null) {
			// Calling getImageOptions here reuses the same class lock, which Java allows
			// re-entering.
			mOptionsTran = new DisplayImageOptions.Builder().cloneFrom(getImageOptions())
					.showImageOnLoading(R.drawable.transparent_background)
					.showImageForEmptyUri(R.drawable.transparent_background)
					.showImageOnFail(R.drawable.transparent_background).build();
		}
		return mOptionsTran;
	}
}
