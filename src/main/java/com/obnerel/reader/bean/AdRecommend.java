/*
 * Parses the recommend-page ad response: the "is_show_ad" flag decides whether the "contents"
 * array is turned into AdItem entries. If the flag is false or missing, or the string is not a
 * JSON object, recommendAdList stays empty.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRecommend {

	private static final String TAG = AdRecommend.class.getSimpleName();

	public ArrayList<AdItem> recommendAdList = new ArrayList<AdItem>(); // 推荐页广告大全
	public boolean bShowRecommendAd = false; // 是否显示推荐页广告

	public static AdRecommend paraseJsonStr(String jsonStr) {
		AdRecommend recAd = new AdRecommend();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray jsonAdArr = jsonObject.optJSONArray("contents");
			recAd.bShowRecommendAd = jsonObject.optBoolean("is_show_ad");
			// Callers can check bShowRecommendAd alone. When it is false the list is always empty,
			// even if "contents" holds ads.
			if (recAd.bShowRecommendAd) {
				recAd.recommendAdList = getAdList(jsonAdArr);
			}
		} catch (JSONException e) {
			MLog.w(TAG, "", e);
		} catch (Exception e) {
			MLog.w(TAG, "", e);

		}

		return recAd;
	}

	private static ArrayList<AdItem> getAdList(JSONArray jsonArray) {
		ArrayList<AdItem> adItems = new ArrayList<AdItem>();
		if (jsonArray != null) {
			try {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// A non-object element ends the loop and keeps the items already added.
					JSONObject itemObj = jsonArray.getJSONObject(i);
					AdItem adItem = new AdItem();
					adItem.name = itemObj.optString("name");
					adItem.id = itemObj.optInt("id");
					adItem.iconUrl = itemObj.optString("icon_url");
					adItem.downloadUrl = itemObj.optString("download_url");
					adItem.picUrl = itemObj.optString("pic_url");
					adItem.brief = itemObj.optString("brief");
					adItem.pkgName = itemObj.optString("packagename"); // 包名
					adItems.add(adItem);
				}
			} catch (JSONException e) {
				MLog.w(TAG, "", e);
			} catch (Exception e) {
				MLog.w(TAG, "", e);
			}
		}
		return adItems;
	}

}
