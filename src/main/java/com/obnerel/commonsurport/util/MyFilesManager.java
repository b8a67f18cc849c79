/*
 * Resolves the app's storage root: the external files directory when storage is mounted, otherwise
 * internal files. Log and per-book cache directories are derived from that root, and each path
 * getter creates its directory on every call. It also decodes images downsampled toward a target
 * size.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 应用文件目录：SD卡上的应用目录(getExternalFilesDir)，无SD卡时用内部files目录。
 * 返回的目录都以分隔符结尾，且已创建。
 */
public class MyFilesManager {

	public static String getRootPath(Context context) {
		File dir = null;
		if (SdcardUtil.isSdcardExist()) {
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return makeDir(dir.getAbsolutePath() + File.separator);
	}

	/** 日志目录 */
	public static String getLogPath(Context context) {
		return makeDir(getRootPath(context) + "log" + File.separator);
	}

	/**
	 * 某个书站下某本书的章节缓存目录：books/<书站>/<bookid>/，书站地址中的非字母数字字符换成下划线
	 */
	public static String getBookidDir(Context context, String bookid, String host) {
		String site = NullUtil.isNull(host) ? "local" : host.replaceAll("[^A-Za-z0-9.]", "_");
		return makeDir(getRootPath(context) + "books" + File.separator + site + File.separator + bookid
				+ File.separator);
	}

	/**
	 * 按目标宽高缩小采样解码图片(采样率取2的幂)；文件不存在或解码失败返回null
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
		if (!new File(filePath).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// The sample keeps doubling while the halved image still covers the target; for example,
		// 2000x1500 for 400x300 gives sample 4 (500x375), since 8 would give 250x187.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static String makeDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
}
