/*
 * Turns a JSON string into a list of dialog ads, built from the top-level "contents" array with
 * one AdItem per element. If the string is not a JSON object, the error is logged and dlgAdList
 * stays empty. If an element fails partway through, the items read before it are kept.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDialog {

	private static final String TAG = AdDialog.class.getSimpleName();

	public ArrayList<AdItem> dlgAdList = new ArrayList<AdItem>(); // 弹窗广告
	public static AdDialog paraseJsonStr(String jsonStr) {
		AdDialog adDialog = new AdDialog();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// optJSONArray gives null when "contents" is missing or is not an array, and getAdList
			// then returns an empty list.
			JSONArray jsonAdArr = jsonObject.optJSONArray("contents");
			adDialog.dlgAdList = getAdList(jsonAdArr);
		} catch (JSONException e) {
			MLog.w(TAG, "", e);
		} catch (Exception e) {
			MLog.w(TAG, "", e);
			
		}
		return adDialog;
	}

	private static ArrayList<AdItem> getAdList(JSONArray jsonArray) {
		ArrayList<AdItem> adItems = new ArrayList<AdItem>();
		if (jsonArray != null) {
			try {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// An element that is not an object throws here, which ends the loop with only
					// the earlier items kept.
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
