/*
 * Downloads a URL into a local file with HttpURLConnection and reports the outcome as a
 * ResponseObj holding the status code and, on success, the saved file's path.
 */
package com.drararia.loadcore.utils;

import com.plugin.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	public static class ResponseObj {
		/** HTTP 状态码；连接或写文件失败为 -1 */
		public int code = -1;
		/** 下载成功时为保存的文件路径 */
		public String result;
	}

	/**
	 * 把 url 的内容下载到目录 dirPath 下(文件名由 url 算出，同一 url 覆盖旧文件)
	 */
	public static ResponseObj downFile(String url, String dirPath) {
		ResponseObj response = new ResponseObj();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// A status other than 200 is kept in code and leaves result null, so callers must
			// check result as well as code.
			response.code = conn.getResponseCode();
			if (response.code == HttpURLConnection.HTTP_OK) {
				// The file name is push_ plus the hex form of url.hashCode(), so repeated
				// downloads of one url overwrite the same file.
				File file = new File(dirPath, "push_" + Integer.toHexString(url.hashCode()));
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
				response.result = file.getAbsolutePath();
			}
		} catch (IOException e) {
			LogUtil.e("downFile " + url + ": " + e);
			// Any IOException resets code to -1, including one thrown while writing the file after
			// a 200, so the caller sees a failure rather than a half-written success.
			response.code = -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}
}
