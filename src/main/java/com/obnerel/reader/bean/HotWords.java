package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索热词
 */
public class HotWords {

	/**
	 * Returns the hot words joined with ",", e.g. "a,b,c"; "" for a bad reply.
	 */
	public static String paraseJsonStr(String jsonStr) {
		StringBuilder words = new StringBuilder();
		try {
			// A failure partway through keeps the words already appended.
			JSONArray wordArr = new JSONObject(jsonStr).getJSONArray("data");
			for (int i = 0, length = wordArr.length(); i < length; i++) {
				// The comma goes before every word but the first, so the result never ends with a
				// comma.
				if (i > 0) {
					words.append(',');
				}
				words.append(wordArr.getString(i));
			}
		} catch (Exception e) {
			MLog.w("HotWords", "", e);
		}
		return words.toString();
	}
}
