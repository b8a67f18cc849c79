/*
 * Fetches the plugin config from the platform and parses it into UpdateBean with Gson. The raw
 * JSON is kept in SharedPreferences under one key. getPlugUrl and getSavedConfig parse that stored
 * text again on every call.
 */
package com.obnerel.commonsurport.componet.plugurl;

import android.content.Context;

import com.google.gson.Gson;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 从平台取插件配置(书站地址、广告和积分开关)，成功时把JSON原文存入SharedPreferences
 */
public class PlugUrlGetter {

	private static final String SP_KEY_CONFIG = "plug_config";

	/**
	 * 请求配置并保存；请求失败时用上次保存的，再没有时用默认值，不返回null。要在子线程调用。
	 */
	public static UpdateBean requestPlugUrlAndSave(Context context, String appoid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appoid", appoid);
		String json = HttpDoRequest.getInstance(context).doGetRequest(HttpDoRequest.PLATFORM_URL + "/plugconfig",
				params);
		UpdateBean bean = parse(json);
		// Only a response that parses is saved, so a failed or malformed response never overwrites
		// the last good config.
		if (bean != null) {
			new SPDataUtil(context).saveStringValue(SP_KEY_CONFIG, json);
			return bean;
		}
		bean = getSavedConfig(context);
		return bean != null ? bean : new UpdateBean();
	}

	/** 保存的书站地址(urlhost)，没有时返回defaultHost */
	public static String getPlugUrl(Context context, String defaultHost) {
		UpdateBean bean = getSavedConfig(context);
		// A blank urlhost, including the default empty string, also falls back to defaultHost.
		return bean == null || NullUtil.isNull(bean.urlhost) ? defaultHost : bean.urlhost;
	}

	/** 上次保存的配置，没有时返回null */
	public static UpdateBean getSavedConfig(Context context) {
		return parse(new SPDataUtil(context).getStringValue(SP_KEY_CONFIG));
	}

	private static UpdateBean parse(String json) {
		// SPDataUtil returns an empty string when nothing was saved, so an unsaved config yields
		// null here.
		if (NullUtil.isNull(json)) {
			return null;
		}
		try {
			UpdateBean bean = new Gson().fromJson(json, UpdateBean.class);
			// Gson can leave madlist null when the JSON holds null for it; replacing it with an
			// empty list lets callers iterate without a null check.
			if (bean != null && bean.madlist == null) {
				bean.madlist = new ArrayList<String>();
			}
			return bean;
		} catch (Exception e) {
			MLog.w("PlugUrlGetter", "bad plug config: " + json, e);
			return null;
		}
	}
}
