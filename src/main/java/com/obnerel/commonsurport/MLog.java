package com.obnerel.commonsurport;

import android.content.Context;
import android.util.Log;

import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.commonsurport.util.UIUtil;

/**
 * Static logging facade that writes to logcat when enabled and optionally appends to a local file.
 */
public class MLog {

	private static final String TAG = MLog.class.getSimpleName();

	/**
	 * Log switch, the default ON.
	 */
	private static boolean bLogEnable = true;

	/**
	 * Off by default, so save and its overloads return before touching the file system.
	 */
	private static boolean bSaveLocal = false;

	private static boolean bShowToast = false;

	public static String version = "";

	/**
	 * Must be set through setContext before save writes anything; while null, file logging is
	 * skipped.
	 */
	public static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static void setLogEnable(boolean bLog) {
		bLogEnable = bLog;
	}

	/***
	 * 提示信息在界面上显示
	 * 
	 * @param context
	 */
	public static void toast(Context context, String str) {
		if (bShowToast) {
			UIUtil.showToast(context, str);
		}
	}

	/**
	 * The context argument is ignored; the static mContext decides the log path.
	 */
	public static void save(String sPrefix, String sText, Context context) {
		if (mContext == null) {
			return;
		}
		if (!bSaveLocal) {
			return;
		}
		try {
			String fileName = "log.log";
			String path = MyFilesManager.getLogPath(mContext);
			String sDate = StringUtil.getFormatDate_HH_MM_SS(System
					.currentTimeMillis());
			FileUtil.saveAsFileAppend(sDate + " " + sPrefix + "== \t" + sText
					+ "\r\n", path + fileName);
		} catch (Exception e) {
			Log.e("", "", e);
		}
	}

	  /**
	   * Unlike save, writes regardless of bSaveLocal and uses the given context; each fileName
	   * gets its own .txt file under the log path.
	   */
	  public static void saveReport(Context context, String sText, String fileName)
	  {

		  if (context == null) {
			return;
		}
		  
	    try {
	      String path = MyFilesManager.getLogPath(context);
	      
	      String sDate  = StringUtil.getFormatDate_HH_MM_SS(System.currentTimeMillis());
	         // Each line is prefixed with the current time and ended with CRLF.
	         FileUtil.saveAsFileAppend(sDate +"\t == \t"+sText +"\r\n", path + fileName+".txt");
	    } catch (Exception e) {
	    	Log.e("", "", e);
	    }

	  }
	
	/**
	 * Appends to log.log in the log path; errors are only sent to logcat so logging never throws.
	 */
	public static void save(String sPrefix, String sText) {
		if (mContext == null) {
			return;
		}
		if (!bSaveLocal) {
			return;
		}
		try {
			String fileName = "log.log";
			String path = MyFilesManager.getLogPath(mContext);
			String sDate = StringUtil.getFormatDate_HH_MM_SS(System
					.currentTimeMillis());
			FileUtil.saveAsFileAppend(sDate + " " + sPrefix + "== \t" + sText
					+ "\r\n", path + fileName);
		} catch (Exception e) {
			Log.e("", "", e);
		}
	}

	/**
	 * Send a {@link Log#VERBOSE} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void v(String tag, String msg, Throwable tr) {
		if (bLogEnable) {
			Log.v(tag, msg, tr);
		}
		// File saving is independent of bLogEnable, so disabling logcat output does not stop local
		// saving.
		save(tag, msg);
	}

	/**
	 * Send a {@link Log#DEBUG} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */

	public static void d(String tag, String msg, Throwable tr) {
		if (bLogEnable) {
			Log.d(tag, msg, tr);
		}
		save(tag, msg);
	}

	/**
	 * Send an {@link Log#INFO} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */

	public static void i(String tag, String msg, Throwable tr) {
		if (bLogEnable) {
			Log.i(tag, msg, tr);
		}
		save(tag, msg);
	}

	/**
	 * Send a {@link Log#WARN} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */

	public static void w(String tag, String msg, Throwable tr) {
		if (bLogEnable) {
			Log.w(tag, msg, tr);
		}
		save(tag, msg);
	}

	/**
	 * Send an {@link Log#ERROR} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */

	public static void e(String tag, String msg, Throwable tr) {
		if (bLogEnable) {
			Log.e(tag, msg, tr);
		}
		save(tag, msg);
	}

	/**
	 * Send a {@link Log#VERBOSE} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void v(String tag, String msg) {
		if (bLogEnable) {
			Log.v(tag, msg);
		}
		save(tag, msg);
	}

	/**
	 * Send a {@link Log#DEBUG} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */

	public static void d(String tag, String msg) {
		if (bLogEnable) {
			Log.d(tag, msg);
		}
		save(tag, msg);
	}

	/**
	 * Send an {@link Log#INFO} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */

	public static void i(String tag, String msg) {
		if (bLogEnable) {
			Log.i(tag, msg);
		}
		save(tag, msg);
	}

	/**
	 * Send a {@link Log#WARN} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */

	public static void w(String tag, String msg) {
		if (bLogEnable) {
			Log.w(tag, msg);
		}
		save(tag, msg);
	}

	/**
	 * Send an {@link Log#ERROR} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */

	public static void e(String tag, String msg) {
		if (bLogEnable) {
			// A space is appended to the message, which keeps logcat from receiving an empty
			// string as the message.
			Log.e(tag, msg + " ");
		}
		save(tag, msg);
	}

	/**
	 * Send a {@link Log#VERBOSE} log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void v(String msg) {
		if (bLogEnable) {
			// The tag is TAG, then version, then TAG again; with an empty version this gives
			// "MLogMLog".
			Log.v(TAG + version + TAG, msg);
		}
		save(TAG, msg);
	}

	/**
	 * Send a {@link Log#DEBUG} log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */

	public static void d(String msg) {
		if (bLogEnable) {
			Log.d(TAG + version + TAG, msg);
		}
		save(TAG, msg);
	}

	/**
	 * Send an {@link Log#INFO} log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */

	public static void i(String msg) {
		if (bLogEnable) {
			Log.i(TAG + version + TAG, msg);
		}
		save(TAG, msg);
	}

	/**
	 * Send a {@link Log#WARN} log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */

	public static void w(String msg) {
		if (bLogEnable) {
			// Unlike v, d and i, warnings and errors use the plain TAG without the version.
			Log.w(TAG, msg);
		}
		save(TAG, msg);
	}

	/**
	 * Send an {@link Log#ERROR} log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */

	public static void e(String msg) {
		if (bLogEnable) {
			Log.e(TAG, msg);
		}
		save(TAG, msg);
	}

}
