/*
 * Tells whether the current process is the plugin process by finding its own pid among the running
 * app processes and comparing that entry's name with the package name plus ":plugin".
 */
package com.plugin.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtil {
	/** 插件进程名 = 包名 + 此后缀 */
	public static final String PLUGIN_PROCESS_SUFFIX = ":plugin";

	/**
	 * 当前进程是否插件进程(按 pid 在运行进程列表里找进程名)
	 */
	public static boolean isPluginProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return (context.getPackageName() + PLUGIN_PROCESS_SUFFIX).equals(info.processName);
				}
			}
		}
		// A null process list or a pid not found both count as not the plugin process.
		return false;
	}
}
