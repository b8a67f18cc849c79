package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONObject;

/**
 * 提交类接口的结果：成功时 message 为 "success" 或 reason 为 "ok"
 */
public class ResultBean {
	/**
	 * Neither field is ever null: both start as "" and optString never returns null.
	 */
	public String message = "";
	public String reason = "";

	/**
	 * Never returns null; a bad reply leaves both fields empty.
	 */
	public static ResultBean paraseJsonStr(String jsonStr) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			result.message = jsonObject.optString("message");
			result.reason = jsonObject.optString("reason");
		} catch (Exception e) {
			MLog.w("ResultBean", "", e);
		}
		return result;
	}
}
