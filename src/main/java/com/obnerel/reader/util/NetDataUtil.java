/*
 * Client calls for the reading server. Each method packs its query into a fresh HashMap, sends it
 * through the shared HttpDoRequest instance, and passes the raw response string to a bean's static
 * parser, which shapes the return value. Methods that act for a user add token and secret through
 * addTokenParams, which relies on the host saved by HostUtil.setUrlHost. Login and register read
 * NetWorkSetting fields directly, so they reach the configured host only after
 * NetWorkSetting.setUrl has run.
 */
package com.obnerel.reader.util;

import android.content.Context;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.MD5;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.reader.bean.AdDialog;
import com.obnerel.reader.bean.BookContent;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.CategoryBean;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.ChapterHelper;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.HotWords;
import com.obnerel.reader.bean.DrarariaAd;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.ResultBean;
import com.obnerel.reader.bean.SendCommentInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class NetDataUtil {

	/**
	 * Besides the page and a fixed count of 20, the home list request reports package name,
	 * version code, IMEI, device type and firmware version from PhoneParams, all as strings; nPage
	 * is sent as given, so 3 becomes "3".
	 */
	public static ArrayList<BookWeb> getIndexList(Context context, String url, int nPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("tag", "book");
		paramsMap.put("packagename", context.getPackageName());
		paramsMap.put("versioncode", "" + PhoneParams.getAppSelfVersionCode(context));
		paramsMap.put("count", "20");
		paramsMap.put("imei", PhoneParams.getIMEI(context));
		paramsMap.put("device_type", PhoneParams.getDeviceType(context));
		paramsMap.put("os_version", PhoneParams.getPhoneFirmVersion());
		paramsMap.put("interfacetype", "hot");
		paramsMap.put("page", "" + nPage);

		return BookWeb.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	/**
	 * 获得弹框广告信息（目前不请求网络，始终返回 null）
	 */
	public static AdDialog getDlgAds(Context context) {
		AdDialog ad = null;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("packagename", context.getPackageName());
		paramsMap.put("versioncode", "" + PhoneParams.getAppSelfVersionCode(context));

		return ad;
	}

	/**
	 * Uses the absolute AD_RECOMMEND_URL, so unlike the other calls it does not depend on the host
	 * set by NetWorkSetting.setUrl; the IMEI is the only parameter.
	 */
	public static DrarariaAd getDrarariaAd(Context context) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("imei", PhoneParams.getIMEI(context));
		return DrarariaAd.parserJson(HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.AD_RECOMMEND_URL, paramsMap));
	}

	/**
	 * 获得专题列表
	 */
	public static ArrayList<BookWeb> getTopicList(Context context, String url, int page) {
		// Same paging shape as getCategoryDetailList, but with classpath fixed to "2".
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classpath", "2");
		paramsMap.put("page", "" + page);
		paramsMap.put("pagesize", "20");

		return BookWeb.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	/**
	 * 获得画廊列表
	 */
	public static ArrayList<BookWeb> getGalleryList(String url, Context context) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", "0");

		return BookWeb.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	/**
	 * 获得分类列表
	 */
	public static ArrayList<CategoryBean> getCategorys(String url, Context context) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", "2");

		return CategoryBean.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	/**
	 * 获得对应分类下的列表
	 */
	public static ArrayList<BookWeb> getCategoryDetailList(String url, Context context, int categoryID, int nPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classpath", "" + categoryID);
		paramsMap.put("page", "" + nPage);
		paramsMap.put("pagesize", "20");

		return BookWeb.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	public static ArrayList<BookWeb> getSearchList(String url, Context context, String searchKey) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Only the first page ("0") is requested, with pagesize 20; searchKey is put in unchanged.
		paramsMap.put("key", searchKey);
		paramsMap.put("page", "0");
		paramsMap.put("pagesize", "20");

		return BookWeb.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	public static String getSearchHotWords(String url, Context context) {
		// No parameters are sent; an empty map is still passed because doGetRequest takes one.
		HashMap<String, String> paramsMap = new HashMap<String, String>();

		return HotWords.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	/**
	 * synchronized locks NetDataUtil.class, the lock also used by getGuess, getMyComments and
	 * getBookComments. These four calls therefore run one at a time across threads, and a slow one
	 * holds up the rest.
	 */
	public static synchronized ChapterHelper getChapters(Context context, String url, int articleID) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("articleid", "" + articleID);

		return ChapterHelper.paraseJsonStr(articleID, HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	public static String getBookContents(Context context, String url, int bookID, int chapterID) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("siteid", "0");
		paramsMap.put("articleid", "" + bookID);
		paramsMap.put("chapterid", "" + chapterID);

        return BookContent.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	// 获取云端书架的列表
	public static ArrayList<BookWeb> getCenterCloudShelfBooks(Context context, String url, String userId, int page) {
		// userId comes from the caller, while token and secret are appended from the stored login
		// of the current host.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", userId);
		paramsMap.put("page", "" + page);
		addTokenParams(context, paramsMap);

		return BookWeb.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	// 登录
	public static LoginInfo login(Context context, String username, String passward) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("username", username);
		// The password leaves the device as its lower-case MD5 hex digest, not as typed; register
		// hashes it the same way, so both calls send the same digest for the same password.
		paramsMap.put("password", MD5.getMd5Str(passward).toLowerCase());

		return LoginInfo.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.LOGIN_URL, paramsMap));
	}

	// 注册
	public static LoginInfo register(Context context, String username, String passward, String email) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("username", username);
		paramsMap.put("password", MD5.getMd5Str(passward).toLowerCase());
		paramsMap.put("email", email);

		return LoginInfo.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.REGISTER_URL, paramsMap));
	}

	public static LoginInfo registerAuto(Context context) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Auto registration sends only tag=auto to REGISTER_URL and parses the reply as a
		// LoginInfo, as register does.
		paramsMap.put("tag", "auto");
		return LoginInfo.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.REGISTER_URL, paramsMap));
	}

	public static synchronized ArrayList<BookWeb> getGuess(Context context, String url, String userId, String articleID, int sortID, int page) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", userId);
		paramsMap.put("articleid", articleID);
		paramsMap.put("sortid", "" + sortID);
		paramsMap.put("page", "" + page);
		addTokenParams(context, paramsMap);

		return BookWeb.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}
	
	public static synchronized ArrayList<CommentBean> getMyComments(Context context, String url, String page) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// page is already a String and is sent unchanged; unlike getBookComments, no article ID or
		// pagesize is sent.
		paramsMap.put("page", page);
		
		return CommentBean.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	public static synchronized ArrayList<CommentBean> getBookComments(Context context, String url, String arcid, int page) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("arcid", arcid);
		paramsMap.put("page", "" + page);
		paramsMap.put("pagesize", "20");

		return CommentBean.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	public static ResultBean sendComment(Context context, String url, SendCommentInfo sendInfo) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Copies the five SendCommentInfo fields under the server's parameter names before the
		// token pair is appended.
		paramsMap.put("userid", sendInfo.userid);
		paramsMap.put("uname", sendInfo.uname);
		paramsMap.put("arcid", sendInfo.arcid);
		paramsMap.put("arctitle", sendInfo.arctitle);
		paramsMap.put("msg", sendInfo.msg);
		addTokenParams(context, paramsMap);

		return ResultBean.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	/**
	 * 添加到云端书架
	 */
	public static ResultBean addFav(Context context, String url, String userId, String articleId, Chapter chapter) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", userId);
		paramsMap.put("arcid", articleId);
		// chapter must be non-null, since its chapterId and chapterName are read directly.
		paramsMap.put("chapterid", "" + chapter.chapterId);
		paramsMap.put("chaptername", chapter.chapterName);
		addTokenParams(context, paramsMap);

		return ResultBean.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	/**
	 * 从云端书架删除
	 */
	public static ResultBean delFav(Context context, String url, String userId, String articleId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", userId);
		paramsMap.put("arcid", articleId);
		addTokenParams(context, paramsMap);

		return ResultBean.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap));
	}

	/**
	 * 带有Token认证的参数
	 */
	private static void addTokenParams(Context context, HashMap<String, String> paramsMap) {
		// Looks up the login row for the host saved under PRE_KEY_HOST on every call, so a new
		// login takes effect on the next request. A row must exist for that host, because
		// loginInfo is dereferenced directly.
		LoginInfo loginInfo = LoginInfoUtil.getUserInfo(context);
		paramsMap.put("token", loginInfo.token);
		paramsMap.put("secret", loginInfo.secret);
	}

}
