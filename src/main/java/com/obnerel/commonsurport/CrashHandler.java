/*
 * A process-wide singleton that installs itself as the default uncaught-exception handler. On a
 * crash it appends a timestamped stack trace, with the thread name, to crash.log under the log
 * directory. It then passes the exception on to the handler that was in place before init.
 */
package com.obnerel.commonsurport;

import android.content.Context;

import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常：把堆栈追加到日志目录的crash.log，再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler sInstance = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		// init must run before any crash is logged, because mContext is used to find the log path.
		mContext = context.getApplicationContext();
		// The identity check lets init be called again without storing this handler as its own
		// predecessor, which would make uncaughtException call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			FileUtil.saveAsFileAppend(StringUtil.getFormatDate_HH_MM_SS(System.currentTimeMillis()) + " thread "
					+ thread.getName() + "\r\n" + sw + "\r\n", MyFilesManager.getLogPath(mContext) + "crash.log");
		} catch (Throwable t) {
			// 写日志失败也要交给默认处理器
		}
		// If no handler was in place before init, the trace is only printed to standard error.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
