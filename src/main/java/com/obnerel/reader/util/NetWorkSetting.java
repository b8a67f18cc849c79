/*
 * Holds the server endpoint URLs as mutable statics. The initializers run when the class loads,
 * while URL_HOST is still empty, so until setUrl runs each field is a bare path such as
 * "/userlogin.php". setUrl rebuilds every host-based field from one host and one extension. The ad
 * URL is final and absolute, so it never changes.
 */
package com.obnerel.reader.util;

import android.content.Context;

public class NetWorkSetting {
	public static String URL_HOST = "";
	
	/** 画廊列表 */
	public static String GALLERY_URL = URL_HOST + "/gallarylist.php";
	
	/** 主页listview */
	public static String INDEX_PAGE_URL = URL_HOST + "/indexlist.php";
	
	/** 专题 */
	public static String TOPIC_URL = URL_HOST + "/toplist.php";
	
	/** 获取分类 */
	public static String category_URL = URL_HOST + "/category.php";
	
	/** 分类下的列表  */
	public static String category_detail_URL = URL_HOST + "/categorylist.php";
	
	/** 书籍详情 */
	public static String CHAPTER_URL = URL_HOST + "/detail.php";
	
	/** 章节内容 */
	public static String CHAPTER_CONTENT_URL = URL_HOST + "/zhangjie.php";
	
	/** 搜索热词 */
	public static String Hot_search_URL = URL_HOST + "/hotsearchlist.php";
	
	/** 搜索列表 */
	public static String search_URl = URL_HOST + "/searchlist.php";
	
	/** 获得云端书架 */
	public static String CLOUD_SHELF_URL = URL_HOST + "/favlist.php";
	
	/** 添加书籍到云端书架 */
	public static String ADD_CLOUD_SHELF_URL = URL_HOST + "/addfav.php";
	
	/** 删除云端书架的书籍 */
	public static String DEL_CLOUD_SHELF_URL = URL_HOST + "/delfav.php";
	
	/** 登录 */
	public static String LOGIN_URL = URL_HOST + "/userlogin.php";
	
	/** 注册 */
	public static String REGISTER_URL = URL_HOST + "/userreg.php";
	
	/** 猜你喜欢 */
	public static String GUESS_URL = URL_HOST + "/randomlist.php";
	
	/** 评论列表 URL */
	public static String GET_COMMENT_URL = URL_HOST + "/feedback.php";
	
	/** 添加评论 URL */
	public static String ADD_COMMENT_URL = URL_HOST + "/addfeedback.php";
	
	/** 添加到云端书架 */
	public static String ADD_FAV_URL = URL_HOST + "/addfav.php";
	
	/** 删除云端书架 */
	public static String DEL_FAV_URL = URL_HOST + "/delfav.php";
	
	/** 推荐广告链接 */
	public static final String AD_RECOMMEND_URL = "http://ads.example:8089/imSdk/restfulApi/adManager";
	
	/**
	 * 设置URL
	 */
	public static void setUrl(Context context, String urlHost, String urLsuffix) {
		// Must be assigned first, because every line below reads URL_HOST rather than the urlHost
		// parameter.
		URL_HOST = urlHost;
		
		// Each URL is host + "/" + script name + "." + suffix; host "H" with suffix "php" gives
		// GALLERY_URL "H/gallarylist.php". The suffix replaces the ".php" hard-coded in the
		// initializers.
		GALLERY_URL = URL_HOST + "/gallarylist." + urLsuffix;
		
		INDEX_PAGE_URL = URL_HOST + "/indexlist." + urLsuffix;
		
		TOPIC_URL = URL_HOST + "/toplist." + urLsuffix;
		
		category_URL = URL_HOST + "/category." + urLsuffix;
		
		category_detail_URL = URL_HOST + "/categorylist." + urLsuffix;
		
		CHAPTER_URL = URL_HOST + "/detail." + urLsuffix;

		CHAPTER_CONTENT_URL = URL_HOST + "/zhangjie." + urLsuffix;
		
		Hot_search_URL = URL_HOST + "/hotsearchlist." + urLsuffix;
		
		search_URl = URL_HOST + "/searchlist." + urLsuffix;
		
		CLOUD_SHELF_URL = URL_HOST + "/favlist." + urLsuffix;
		
		// ADD_CLOUD_SHELF_URL and ADD_FAV_URL get the same value, as do DEL_CLOUD_SHELF_URL and
		// DEL_FAV_URL, so either name reaches the same script.
		ADD_CLOUD_SHELF_URL = URL_HOST + "/addfav." + urLsuffix;
		
		DEL_CLOUD_SHELF_URL = URL_HOST + "/delfav." + urLsuffix;
		
		LOGIN_URL = URL_HOST + "/userlogin." + urLsuffix;
		
		REGISTER_URL = URL_HOST + "/userreg." + urLsuffix;
		
		GUESS_URL = URL_HOST + "/randomlist." + urLsuffix;
		
		GET_COMMENT_URL = URL_HOST + "/feedback." + urLsuffix;
		
		ADD_COMMENT_URL = URL_HOST + "/addfeedback." + urLsuffix;
		
		ADD_FAV_URL = URL_HOST + "/addfav." + urLsuffix;
		
		DEL_FAV_URL = URL_HOST + "/delfav." + urLsuffix;
		
	}
	
}
