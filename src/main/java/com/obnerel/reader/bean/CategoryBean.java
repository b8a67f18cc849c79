/*
 * Holds one category and builds the list from a JSON reply; each entry of the "data" array becomes
 * one bean.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类
 */
public class CategoryBean {
	public int categoryID;
	public String caption;
	public String shortName;

	/**
	 * Never returns null; a bad reply gives an empty list, a bad item ends it.
	 */
	public static ArrayList<CategoryBean> paraseJsonStr(String jsonStr) {
		ArrayList<CategoryBean> categorys = new ArrayList<CategoryBean>();
		try {
			JSONArray itemsArray = new JSONObject(jsonStr).getJSONArray("data");
			for (int i = 0, length = itemsArray.length(); i < length; i++) {
				JSONObject itemObj = itemsArray.getJSONObject(i);
				CategoryBean category = new CategoryBean();
				// The id is read from "sortid". optInt gives 0 when that key is missing or not
				// numeric, and optString gives "" for missing text.
				category.categoryID = itemObj.optInt("sortid");
				category.caption = itemObj.optString("caption");
				category.shortName = itemObj.optString("shortname");
				categorys.add(category);
			}
		} catch (Exception e) {
			MLog.w("CategoryBean", "", e);
		}
		return categorys;
	}
}
