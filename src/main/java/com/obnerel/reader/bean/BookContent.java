package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONObject;

/**
 * 章节内容
 */
public class BookContent {

	/**
	 * Returns the chapter text, or "" for a bad reply.
	 */
	public static String paraseJsonStr(String jsonStr) {
		try {
			// A missing content field gives "" here; an unparsable or null reply ends at the
			// catch.
			return new JSONObject(jsonStr).optString("content");
		} catch (Exception e) {
			MLog.w("BookContent", "", e);
		}
		return "";
	}
}
