/*
 * Date-formatting and word-count helpers. A new SimpleDateFormat is created per call, so no
 * instance of that non-thread-safe class is shared between threads.
 */
package com.obnerel.commonsurport.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

	/** 毫秒时间 -> yyyy-MM-dd HH:mm */
	public static String getFormatDate_HH_MM(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** 毫秒时间 -> yyyy-MM-dd HH:mm:ss */
	public static String getFormatDate_HH_MM_SS(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	/** 字数显示：不足一万直接显示，否则以“万”为单位保留一位小数，如 123456 -> 12.3万 */
	public static String formatBookSize(long size) {
		if (size < 10000) {
			return String.valueOf(size);
		}
		// For example, 10000 gives 1.0万, and 99999 gives 10.0万 because %.1f rounds 9.9999 up.
		return String.format(Locale.CHINA, "%.1f万", size / 10000.0);
	}
}
