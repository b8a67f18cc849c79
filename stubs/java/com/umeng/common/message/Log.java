// Stand-in for the Umeng push SDK's logger (com.umeng.common.message.Log): forwards to android.util.Log.
package com.umeng.common.message;

public class Log {
	public static void e(String tag, String msg) {
		// android.util.Log 不接受 null 消息
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
