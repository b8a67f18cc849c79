/*
 * Checks whether external storage is mounted and walks it depth-first for files with a given
 * suffix. Hidden entries are skipped, and so is the app's own root directory.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class SdcardUtil {

	/** 扫描的最大目录深度 */
	private static final int MAX_DEPTH = 6;

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 扫描SD卡上以suffix结尾(不分大小写)的非空文件，返回绝对路径列表(不为null)。
	 * 跳过隐藏目录和本应用自己的文件目录(章节缓存、日志)。
	 */
	public static ArrayList<String> scanSDFile(String suffix, Context context) {
		ArrayList<String> result = new ArrayList<String>();
		String skip = new File(MyFilesManager.getRootPath(context)).getAbsolutePath();
		scan(Environment.getExternalStorageDirectory(), suffix.toLowerCase(), skip, 0, result);
		return result;
	}

	private static void scan(File dir, String suffix, String skip, int depth, ArrayList<String> result) {
		File[] files = dir.listFiles();
		// The storage root is depth 0, so directories down to depth 6 are listed; for example,
		// root/a/b/c/d/e/f/g is at depth 7 and returns at once.
		if (files == null || depth > MAX_DEPTH) {
			return;
		}
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				// Matching the app root's absolute path means its whole subtree is never entered.
				if (!file.getAbsolutePath().equals(skip)) {
					scan(file, suffix, skip, depth + 1, result);
				}
			} else if (file.getName().toLowerCase().endsWith(suffix) && file.length() > 0) {
				result.add(file.getAbsolutePath());
			}
		}
	}
}
