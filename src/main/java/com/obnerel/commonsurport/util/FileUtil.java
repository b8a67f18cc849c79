/*
 * File helpers that return booleans instead of throwing: appending text, copying a stream into a
 * file, and recursive deletion. Both writers go through openOut, which creates missing parent
 * directories first.
 */
package com.obnerel.commonsurport.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写，父目录不存在时自动创建
 */
public class FileUtil {

	/**
	 * 以UTF-8追加文本到文件末尾
	 */
	public static boolean saveAsFileAppend(String content, String filePath) {
		FileOutputStream out = null;
		try {
			out = openOut(filePath, true);
			out.write(content.getBytes("UTF-8"));
			// true is returned before the finally close runs, and a failure while closing does not
			// change it.
			return true;
		} catch (IOException e) {
			Log.e("FileUtil", "saveAsFileAppend " + filePath, e);
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 把输入流原样写入文件(覆盖)，写完关闭输入流
	 */
	public static boolean saveAsFile(InputStream in, String filePath) {
		FileOutputStream out = null;
		try {
			out = openOut(filePath, false);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			Log.e("FileUtil", "saveAsFile " + filePath, e);
			return false;
		} finally {
			close(out);
			try {
				// The input stream is closed on success and on failure alike, so callers must not
				// reuse it.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 删除文件或目录(含子文件)；不存在时视为成功
	 */
	public static boolean deleteFile(File file) {
		if (!file.exists()) {
			return true;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are deleted first because File.delete fails on a non-empty directory.
				// Their results are ignored, so a failed child shows up only as the parent's false
				// return.
				deleteFile(child);
			}
		}
		return file.delete();
	}

	private static FileOutputStream openOut(String filePath, boolean append) throws IOException {
		File parent = new File(filePath).getParentFile();
		if (parent != null && !parent.exists()) {
			// If mkdirs fails, the FileOutputStream constructor below throws, and the caller
			// returns false.
			parent.mkdirs();
		}
		return new FileOutputStream(filePath, append);
	}

	private static void close(FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}
}
