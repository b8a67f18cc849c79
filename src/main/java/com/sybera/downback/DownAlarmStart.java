/*
 * Schedules an inexact half-hourly broadcast to this receiver and resumes unfinished downloads
 * when it arrives. setAlarm stores the application context so that stopAlarm can rebuild the same
 * PendingIntent to cancel.
 */
package com.sybera.downback;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sybera.download.DownLoadMng;

/**
 * 每半小时一次的定时广播，续传 DownLoadMng 未完成的下载（本类同时是接收者，须在清单中声明）。
 */
public class DownAlarmStart extends BroadcastReceiver {
	private static final long INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;
	/**
	 * Static so a separate instance can still call stopAlarm.
	 */
	private static Context mContext;

	private static PendingIntent getPendingIntent(Context context) {
		// The same component and request code 0 match any earlier PendingIntent, so setting again
		// replaces the old alarm and cancel finds it.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, DownAlarmStart.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public void setAlarm(Context context) {
		mContext = context.getApplicationContext();
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// The first broadcast comes about 30 minutes after setting; ELAPSED_REALTIME does not wake
		// a sleeping device.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL,
				getPendingIntent(mContext));
	}

	/**
	 * 取消本进程中 setAlarm 设下的定时；还没设过时什么也不做（setAlarm 会替换同一 PendingIntent 的旧定时）。
	 */
	public void stopAlarm() {
		if (mContext != null) {
			((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(getPendingIntent(mContext));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DownLoadMng.instance(context).resumeUnfinished();
	}
}
