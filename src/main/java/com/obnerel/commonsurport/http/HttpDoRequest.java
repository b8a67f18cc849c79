/*
 * A process-wide GET helper that builds a query string from a map and checks connectivity first.
 * It returns the body of a 200 response decoded as UTF-8, and null for every other outcome, so
 * callers need only a null check.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;

import com.obnerel.commonsurport.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP GET请求
 */
public class HttpDoRequest {

	private static final String TAG = "HttpDoRequest";

	/** 平台服务器地址：plugconfig、update、report、recommend、download */
	public static final String PLATFORM_URL = "http://platform.example:8089/platform";

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	private static HttpDoRequest sInstance;

	private Context mContext;

	private HttpDoRequest(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Only the first Context is kept, as its application Context; later calls ignore their
	 * argument.
	 */
	public static synchronized HttpDoRequest getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HttpDoRequest(context);
		}
		return sInstance;
	}

	/**
	 * GET url?k=v&...(参数UTF-8编码)，返回HTTP 200的响应体；无网络、出错或其它状态码返回null
	 */
	public String doGetRequest(String url, Map<String, String> params) {
		if (!ConnectChecker.getInstance().isConnected(mContext)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder(url);
			if (params != null) {
				// The separator starts as ? unless url already has a query, and & joins the rest;
				// for example, /report with {type=page} gives /report?type=page. Parameter order
				// follows the map's iteration order.
				char sep = url.indexOf('?') < 0 ? '?' : '&';
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// A null value is sent as an empty one, for example k=.
					String value = entry.getValue() == null ? "" : entry.getValue();
					sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
					sep = '&';
				}
			}
			conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			// Any status other than 200, such as 404 or 500, is logged with the full URL and
			// returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MLog.w(TAG, "HTTP " + conn.getResponseCode() + " " + sb);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// The whole body is buffered before decoding, so multi-byte UTF-8 characters split
			// across reads still decode correctly.
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			MLog.w(TAG, "doGetRequest " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
