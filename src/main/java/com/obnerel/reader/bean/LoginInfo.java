/*
 * Parses a login or account response into LoginInfo. Only the text from the first '{' to the last
 * '}' is parsed, so any wrapping around the JSON object is ignored. Missing keys give an empty
 * string or 0. password, modifyName and the site fields are not filled here. On any failure the
 * error is logged, and the object comes back with status and reason still at their empty defaults.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo {
	public String status = "";
	public String reason = ""; // status
								// 0表示登陆成功，33表示用户名重复，34表示密码错误,此时无以下字段,35表示该邮箱已经注册好
	public String sex; // 性别
	public String uname;// 用户名
	public String name;
	public String password;
	public String modifyName;
	public String email; // 邮箱
	public String logintime; // 登陆时间
	public int scores; // 用户积分
	public String userid; // 用户ID
	public String mtype; // 用户组，30游客，6版主
	public String qq; // qq
	public String website; // 网址
	public String sign; // 签名
	public String intro; // 介绍
	public int experience; // 经验
	public String token;
	public String secret;

	public String site_id;
	public String site_url;
	public String site_name;
	public String site_brief;
	
	public static LoginInfo paraseJsonStr(String jsonStr) {
		LoginInfo loginInfo = new LoginInfo();
		try {
			// Example: for cb({"status":"0"}); the slice is {"status":"0"}. With no '{' the index
			// is -1, substring throws, and the generic catch logs it.
			int startIndex = jsonStr.indexOf('{');
			int endTndex = jsonStr.lastIndexOf('}') + 1;
			String json = jsonStr.substring(startIndex, endTndex);
			JSONObject jsonObj = new JSONObject(json);

			loginInfo.status = jsonObj.optString("status");
			loginInfo.reason = jsonObj.optString("reason");
			loginInfo.sex = jsonObj.optString("sex");
			loginInfo.uname = jsonObj.optString("uname");
			loginInfo.name = jsonObj.optString("name");
			loginInfo.email = jsonObj.optString("email");
			loginInfo.logintime = jsonObj.optString("logintime");
			loginInfo.scores = jsonObj.optInt("scores");
			loginInfo.userid = jsonObj.optString("userid");
			loginInfo.mtype = jsonObj.optString("mtype");
			loginInfo.qq = jsonObj.optString("qq");
			loginInfo.website = jsonObj.optString("website");
			loginInfo.sign = jsonObj.optString("sign");
			loginInfo.intro = jsonObj.optString("intro");
			loginInfo.experience = jsonObj.optInt("experience");
			loginInfo.token = jsonObj.optString("token");
			loginInfo.secret = jsonObj.optString("secret");
		} catch (JSONException e) {
			MLog.w("LoginInfo", "", e);
		} catch (Exception e) {
			MLog.w("LoginInfo", "", e);

		}

		return loginInfo;
	}
}
