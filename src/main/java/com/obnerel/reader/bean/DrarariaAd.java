/*
 * Holds notice and banner lists and a find string, filled field by field by Gson from JSON. If
 * Gson throws, a fresh instance is returned instead, with both lists null and find empty.
 */
package com.obnerel.reader.bean;

import com.google.gson.Gson;

import java.util.List;

public class DrarariaAd {

	public List<Notice> notice;
	public String find = "";
	public List<Notice> banners;

	public static DrarariaAd parserJson(String json) {
		DrarariaAd data;
		try {
			data = new Gson().fromJson(json, DrarariaAd.class);
		} catch (Exception e) {
			e.printStackTrace();
			data = new DrarariaAd();
		}
		return data;
	}

	public static class Notice {
		public String name = "";
		public String icon = "";
		public String downloadUrl = "";
		public int type = 0; // 0 系统广告 1 app自身的广告
	}
}
