/*
 * Parses a book list response into BookWeb items, one per element of the item array. The array is
 * taken from "group", or from "data" when group is empty, and each item also carries the
 * response's top-level "total". Any parse error is logged, and the items built so far are
 * returned, so an unusable response yields an empty list.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.NullUtil;
import com.sybera.Ad.bean.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookWeb extends AdInfo {
	public int articleID;
	public String siteid;
	public String typeid;
	public long postdate;
	public long lastupdate;
	public String author;
	public String articlename;
	public String intro;
	public int chapters;
	public long size;
	public long lastvisit;
	public String dayvisit;
	public String keywords;
	public int goodnum;
	public int badnum;
	public WebSite webSite;
	public String authorid;
	public int total = 0;
	public String lastchapter;
	public String salenum;
	public String saleprice;
	
	public int sortid;
	public String caption;
	public String shortname;
	public String picUrl;
	


	/**
	 * typeid, dayvisit, keywords, webSite, authorid, salenum and saleprice are not read here and
	 * keep their defaults.
	 */
	public static ArrayList<BookWeb> paraseJsonStr(String jsonStr) {
		ArrayList<BookWeb> indexItems = new ArrayList<BookWeb>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			int totalTmp = jsonObject.optInt("total");

			String groupStr = jsonObject.optString("group");
			// optString yields the array's JSON text, or an empty string when the key is missing.
			// When NullUtil.isNull flags the group value, data is tried instead.
			if (NullUtil.isNull(groupStr)) {
				groupStr = jsonObject.optString("data");
			}
			// The text is parsed again as an array. If neither key held an array, this throws and
			// the empty list is returned.
			JSONArray itemsArray = new JSONArray(groupStr);
			int length = itemsArray.length();
			BookWeb itemInfo;
			for (int i = 0; i < length; i++) {
				jsonObject = itemsArray.getJSONObject(i);
				itemInfo = new BookWeb();
				
				// Every item repeats the same total. For example, total 120 with 20 elements gives
				// 20 items, each with total 120.
				itemInfo.total = totalTmp;

				itemInfo.articleID = jsonObject.optInt("articleid");

				itemInfo.siteid = jsonObject.optString("siteid");
				itemInfo.postdate = jsonObject.optLong("postdate");
				itemInfo.lastupdate = jsonObject.optLong("lastupdate");
				itemInfo.author = jsonObject.optString("author");
				itemInfo.articlename = jsonObject.optString("articlename");
				itemInfo.intro = jsonObject.optString("intro");
				itemInfo.chapters = jsonObject.optInt("chapters");
				itemInfo.size = jsonObject.optInt("size");
				itemInfo.lastvisit = jsonObject.optInt("lastvisit");
				itemInfo.goodnum = jsonObject.optInt("goodnum");
				itemInfo.badnum = jsonObject.optInt("badnum");
				// The cover address comes from the "pic" key.
				itemInfo.picUrl = jsonObject.optString("pic");
				itemInfo.sortid = jsonObject.optInt("sortid");
				itemInfo.shortname = jsonObject.optString("shortname");
				itemInfo.caption = jsonObject.optString("caption");
				itemInfo.lastchapter = jsonObject.optString("lastchapter");
				indexItems.add(itemInfo);
			}
		} catch (JSONException e) {
			MLog.w("BookWeb", "", e);
		} catch (Exception e) {
			MLog.w("BookWeb", "", e);

		}

		return indexItems;
	}


}
