/*
 * Null-or-empty checks for strings, which also treat whitespace-only text as empty, and for
 * collections.
 */
package com.obnerel.commonsurport.util;

import java.util.Collection;

/**
 * 空值判断
 */
public class NullUtil {

	/** null、空串或只有空白时为空 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNull(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
