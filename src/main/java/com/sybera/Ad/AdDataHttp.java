/*
 * Sends GET requests through HttpDoRequest on the calling thread and parses the JSON replies.
 * getAdPositions asks AD_URL for this package's ad positions and turns each entry into an
 * AdPosition. getAdInfo asks a caller-given url for one ad by id and copies its fields into a new
 * AdInfo.
 */
package com.sybera.Ad;

import android.content.Context;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.bean.AdPosition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广告服务器（adinfo!adinfo.action）的请求：广告位列表和单条广告。须在工作线程调用。
 */
public class AdDataHttp {
	private static final String AD_URL = "http://ads.example:9090/GameServer/adinfo!adinfo.action";

	/**
	 * 全部广告位，失败时为空列表，不返回 null。
	 */
	public static ArrayList<AdPosition> getAdPositions(Context context) {
		ArrayList<AdPosition> positions = new ArrayList<AdPosition>();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The "method" parameter picks the reply kind: "positions" here, "adinfo" in getAdInfo.
		paramsMap.put("method", "positions");
		paramsMap.put("packagename", context.getPackageName());
		String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(AD_URL, paramsMap);
		// A null reply is treated as a failed request.
		if (jsonStr == null) {
			return positions;
		}
		try {
			// Expects an object holding a "positions" array; a missing array or a bad entry
			// throws, and the list keeps the entries read before it.
			JSONArray array = new JSONObject(jsonStr).getJSONArray("positions");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// optInt gives 0 for a missing index, so such a position targets row 0.
				positions.add(new AdPosition(obj.optString("positionType"), obj.optInt("positionIndex"),
						obj.optString("positionShowAdId")));
			}
		} catch (JSONException e) {
			// 解析到哪里算哪里
		}
		return positions;
	}

	/**
	 * 按 ad.adid 取广告内容，返回新的 AdInfo；请求失败或服务器没有该广告时返回 null。
	 */
	public static AdInfo getAdInfo(Context context, String url, AdInfo ad) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("method", "adinfo");
		paramsMap.put("adid", ad.adid);
		paramsMap.put("packagename", context.getPackageName());
		// The caller chooses the url, not AD_URL.
		String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		if (jsonStr == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(jsonStr);
			// A reply without "adid" means the server has no such ad.
			if (!obj.has("adid")) {
				return null;
			}
			AdInfo info = new AdInfo();
			info.adid = obj.optString("adid");
			// optString yields "" for missing keys, so these fields are never null here.
			info.adtype = obj.optString("adtype");
			info.adtitle = obj.optString("adtitle");
			info.adtext = obj.optString("adtext");
			info.adimg = obj.optString("adimg");
			info.adaction = obj.optString("adaction");
			info.adactionurl = obj.optString("adactionurl");
			info.ad_pkg_name = obj.optString("ad_pkg_name");
			info.adtime = obj.optString("adtime");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}
}
