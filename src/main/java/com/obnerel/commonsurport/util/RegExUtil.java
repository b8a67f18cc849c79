/*
 * Null-tolerant text filters: one strips all whitespace, the other keeps only ASCII letters,
 * digits, underscore and CJK ideographs.
 */
package com.obnerel.commonsurport.util;

public class RegExUtil {

	/** 去掉所有空白字符 */
	public static String filterSpaceText(String str) {
		return str == null ? "" : str.replaceAll("\\s+", "");
	}

	/** 只保留字母、数字、下划线和汉字 */
	public static String filterManager(String str) {
		return str == null ? "" : str.replaceAll("[^a-zA-Z0-9_\\u4e00-\\u9fa5]", "");
	}
}
