/*
 * Reads a remote configuration JSON into display flags, package and discover strings, and two
 * optional lists. Scalars come from top-level keys. The "contents" array becomes noticeList only
 * when is_show_notice is true, and "websites" becomes webSiteList only when is_show_datasoure is
 * true. Both lists otherwise stay empty. If the string is not a JSON object, every field keeps its
 * initial value. Once it parses, a missing key gives optBoolean false, optInt 0 or optString an
 * empty string, replacing the initial values.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdNotice {

	private static final String TAG = AdNotice.class.getSimpleName();

	public boolean isShowNotice = false;
	public boolean isShowTujie = false; // 是否显示图解
	public boolean isShowDataSource = false;
	public boolean model_show_other_books = false;
	public String adSwitch = "";
	/**
	 * The initial 50 survives only when the JSON fails to parse; a parsed object without
	 * "dlg_ad_percent" sets this to 0.
	 */
	public int dlgAdPercent = 50; // 弹窗广告比例
	public String pkgName = ""; // 启动的应用包名
	public String no_speak = ""; // 不含广告追书软件
	public String no_speak_relace = ""; // 不含广告的替代软件包名
	/**
	 * Likewise, a parsed object without "discover_name" replaces this initial text with an empty
	 * string.
	 */
	public String discover_name = "发现";
	public String discover_url = "";

	public ArrayList<AdItem> noticeList = new ArrayList<AdItem>();
	public ArrayList<WebSite> webSiteList = new ArrayList<WebSite>();

	public static AdNotice paraseJsonStr(String jsonStr) {
		AdNotice noticeHelper = new AdNotice();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray jsonAdArr = jsonObject.optJSONArray("contents");
			noticeHelper.isShowNotice = jsonObject.optBoolean("is_show_notice");
			noticeHelper.isShowTujie = jsonObject.optBoolean("is_show_tujie");
			noticeHelper.isShowDataSource = jsonObject.optBoolean("is_show_datasoure");
			noticeHelper.model_show_other_books = jsonObject.optBoolean("model_show_other_books");
			noticeHelper.adSwitch = jsonObject.optString("adSwitch");
			MLog.d(TAG, "adSwitch=" + noticeHelper.adSwitch);
			noticeHelper.dlgAdPercent = jsonObject.optInt("dlg_ad_percent");
			noticeHelper.pkgName = jsonObject.optString("packagename"); // 启动的应用包名
			noticeHelper.no_speak = jsonObject.optString("no_speak"); // 不含广告追书软件
			noticeHelper.no_speak_relace = jsonObject.optString("no_speak_relace");
			noticeHelper.discover_name = jsonObject.optString("discover_name");
			noticeHelper.discover_url = jsonObject.optString("discover_url");
			// The notice array is read before the flag is checked but used only when the flag is
			// true. A missing flag reads as false, so the list stays empty.
			if (noticeHelper.isShowNotice) {
				noticeHelper.noticeList = getNoticeList(jsonAdArr);
			}

			// Note the key spelling "is_show_datasoure"; only that exact key turns on the website
			// list.
			if (noticeHelper.isShowDataSource) {
				JSONArray jsondataSourceArr = jsonObject.optJSONArray("websites");
				noticeHelper.webSiteList = getWebSites(jsondataSourceArr);
			}
		} catch (JSONException e) {
			MLog.w(TAG, "", e);
		} catch (Exception e) {
			MLog.w(TAG, "", e);

		}

		return noticeHelper;
	}

	private static ArrayList<AdItem> getNoticeList(JSONArray jsonArray) {
		ArrayList<AdItem> noticeList = new ArrayList<AdItem>();
		if (jsonArray != null) {
			try {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject itemObj = jsonArray.getJSONObject(i);
					AdItem noticItem = new AdItem();
					noticItem.name = itemObj.optString("name");
					noticItem.id = itemObj.optInt("id");
					noticItem.iconUrl = itemObj.optString("icon_url");
					noticItem.downloadUrl = itemObj.optString("download_url");
					noticItem.picUrl = itemObj.optString("pic_url");
					noticItem.brief = itemObj.optString("brief");
					noticItem.pkgName = itemObj.optString("packagename"); // 包名
					noticeList.add(noticItem);
				}
			} catch (JSONException e) {
				MLog.w(TAG, "", e);
			} catch (Exception e) {
				MLog.w(TAG, "", e);
			}
		}
		return noticeList;
	}

	private static ArrayList<WebSite> getWebSites(JSONArray jsonArray) {
		ArrayList<WebSite> webSites = new ArrayList<WebSite>();
		if (jsonArray != null) {
			try {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// An element that is not an object ends the loop, keeping the sites read
					// before it. Missing fields become an empty string or 0.
					JSONObject itemObj = jsonArray.getJSONObject(i);
					WebSite webSite = new WebSite();
					webSite.name = itemObj.optString("name");
					webSite.id = itemObj.optInt("id");
					webSite.web_site = itemObj.optString("web_site");
					webSite.brief = itemObj.optString("brief");
					webSites.add(webSite);
				}
			} catch (JSONException e) {
				MLog.w(TAG, "", e);
			} catch (Exception e) {
				MLog.w(TAG, "", e);
			}
		}
		return webSites;
	}
}
