/*
 * Downloads files on background threads, one per URL, into DownloadPath.getDownPath. It records
 * each unfinished URL in SharedPreferences so resumeUnfinished can restart it. startDownload and
 * resumeUnfinished both go through begin, which rejects a URL already running, saves the record
 * and starts a thread that runs download and then finish. download writes to a .tmp file, asks for
 * only the missing bytes when part is present, and renames it when done. finish clears the running
 * mark and drops the record unless the network failed; on success it posts a toast, opens the
 * installer for .apk files and calls the listener.
 */
package com.sybera.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drararia.pushp.utils.DownloadPath;
import com.obnerel.commonsurport.util.UIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;

/**
 * 文件下载：存到 DownloadPath.getDownPath 下的 <name><suffix>，apk 下完后弹出安装。
 * 未完成的下载记在 SharedPreferences 里（url -> suffix\nname），由 DownAlarmStart 定时续传（断点续传）。
 */
public class DownLoadMng {
	private static final String SP_NAME = "down_unfinished";
	private static DownLoadMng mInstance;
	private Context mContext;
	private Handler mHandler;
	/**
	 * URLs being downloaded now, guarded by locking this set.
	 */
	private final HashSet<String> mRunning = new HashSet<String>();

	public interface DownListener {
		/** 下载成功后在主线程调用 */
		void onFinish(File file);
	}

	private DownLoadMng(Context context) {
		// The application context, so the singleton holds no activity.
		mContext = context.getApplicationContext();
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized DownLoadMng instance(Context context) {
		if (mInstance == null) {
			mInstance = new DownLoadMng(context);
		}
		return mInstance;
	}

	/**
	 * 开始下载；同一 url 正在下载时只提示。listener 可为 null。
	 */
	public void startDownload(String url, String suffix, String name, DownListener listener) {
		// A null name becomes "", which begin turns into a name from the URL's hash.
		String title = name == null ? "" : name;
		if (begin(url, suffix, title, listener)) {
			UIUtil.showToast(mContext, "开始下载：" + title);
		} else {
			UIUtil.showToast(mContext, "正在下载：" + title);
		}
	}

	/**
	 * 续传所有未完成的下载（不提示）。
	 */
	public void resumeUnfinished() {
		for (Map.Entry<String, ?> entry : getSp().getAll().entrySet()) {
			// Split at the first newline only: ".apk\nReader" gives suffix ".apk" and name
			// "Reader".
			String[] value = ((String) entry.getValue()).split("\n", 2);
			begin(entry.getKey(), value[0], value[1], null);
		}
	}

	private SharedPreferences getSp() {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private boolean begin(final String url, final String suffix, final String name, final DownListener listener) {
		synchronized (mRunning) {
			// add returns false when the URL is already there, which rejects a second start.
			if (!mRunning.add(url)) {
				return false;
			}
		}
		// Saved before the thread starts, so the record survives a process death mid-download.
		getSp().edit().putString(url, suffix + "\n" + name).commit();
		new Thread() {
			@Override
			public void run() {
				// Example: name "a/b" with suffix ".apk" gives "a_b.apk"; the slash is replaced so
				// the name can't reach into a subfolder.
				String fileName = (name.length() == 0 ? String.valueOf(url.hashCode()) : name.replace('/', '_')) + suffix;
				File file = new File(DownloadPath.getDownPath(mContext), fileName);
				int code = download(url, new File(file.getPath() + ".tmp"), file);
				finish(url, suffix, name, file, code, listener);
			}
		}.start();
		return true;
	}

	/**
	 * 下载到临时文件，已有部分时用 Range 续传，完成后改名。返回 HTTP 状态码，网络出错为 -1。
	 */
	private int download(String url, File temp, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (temp.length() > 0) {
				// Example: 1000 bytes already in the .tmp file sends "bytes=1000-".
				conn.setRequestProperty("Range", "bytes=" + temp.length() + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
				InputStream in = conn.getInputStream();
				// 200 表示服务器不支持续传，从头写
				OutputStream out = new FileOutputStream(temp, code == HttpURLConnection.HTTP_PARTIAL);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				// A failed rename returns -1 like a network error, so the record stays for a
				// retry.
				if (!temp.renameTo(file)) {
					return -1;
				}
			}
			// Other codes come back unchanged; a 404, for example, drops the record and reports
			// failure.
			return code;
		} catch (IOException e) {
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void finish(String url, final String suffix, final String name, final File file, int code,
			final DownListener listener) {
		// Cleared before anything else, so a later retry of the URL can start.
		synchronized (mRunning) {
			mRunning.remove(url);
		}
		boolean ok = code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL;
		// 网络出错的保留记录以便续传；服务器明确拒绝的不再重试
		if (code != -1) {
			getSp().edit().remove(url).commit();
		}
		if (!ok) {
			UIUtil.showToast(mContext, "下载失败：" + name);
			return;
		}
		// Toasts, the installer and the listener run on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, "下载完成：" + name, Toast.LENGTH_SHORT).show();
				// The suffix check ignores case, so ".APK" installs too.
				if (".apk".equalsIgnoreCase(suffix)) {
					install(file);
				}
				if (listener != null) {
					listener.onFinish(file);
				}
			}
		});
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed to start an activity from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (RuntimeException e) {
			// 没有安装程序或系统不允许 file:// 地址时，告诉用户文件位置
			Toast.makeText(mContext, "已保存到 " + file.getPath(), Toast.LENGTH_LONG).show();
		}
	}
}
