/*
 * Shared string keys and IDs: preference keys read and written through SPDataUtil, Intent extra
 * keys, and a few negative sentinel IDs. The first five fields are mutable and keep these defaults
 * until HostUtil.initConstans overwrites them from string resources, so code that reads them
 * earlier gets the defaults.
 */
package com.obnerel.reader.util;

public class MyConstants {

	public static String APPOID = "yjr_appoid";
	public static String APPID = "yjr_appid";
	public static String USERID = "yjr_userid";
	/**
	 * Empty until HostUtil.initConstans copies in the default_url_host resource.
	 */
	public static String DEFAULT_URL_HOST = "";
	public static String SHARE_DOWNLOAD_URL = "yjr_share_download_url";

	public static final String PREFERENCE_NIGHT = "sharePreference_reader_single";
	public static final String PREFERENCE_SAVE_shelfMode = "PREFERENCE_SAVE_SHELFM";

	public static final String PREFERENCE_KEY_URL_HOST = "url_host";

	public static final String PREFERENCE_KEY_FONT_SIZE = "font_size";
	public static final String PREFERENCE_KEY_FONT_SIZE_SELECT_ITEM = "font_size_checked";

	public static final String PREFERENCE_KEY_COMING_TIMES = "coming_times";

	public static final String PREFERENCE_KEY_LINE_SPACE = "linse_space";

	public static final String PREFERENCE_KEY_COLOR_INDEX = "color_index";

	public static final String PREFERENCE_KEY_SPLASH_URL = "SPLASH_URL";

	public static final String SP_KEY_PLUGURL = "plug_url";

	public static final String RAW_PATH = "raw/book.txt";

	/**
	 * StartActMng.startReadLocalBook sends this chapter ID when the book table has no stored row
	 * for the book.
	 */
	public static final int LOCAL_CHAPTER_ID = -1;
	public static final int ADD_BOOK_IMG_ID = -2;
	public static final int MAIN_BOOK_ID = -10;

	/**
	 * StartActMng.startActComment puts the book ID and name into its Intent under these keys, so
	 * the receiving screen must read the same strings.
	 */
	public static final String BOOK_ARTICLE_NAME = "book_article_name";
	public static final String BOOK_ARTICLE_ID = "book_article_Id";

	public static final String INTENT_KEY_TYPE = "app_type";
	public static final String INTENT_KEY_INDEX = "index";
	public static final String INTENT_KEY_IMGURL = "imgUrl";

	public static final String BROADCAST_ACTION = "actTabhost.change.tab.action";
	public static final String BROADCAST_KEY = "tab_index";

	public static final int TAB_RECOMMEND = 0;
	public static final int TAB_TOPIC = 1;
	public static final int TAB_CATEGORY = 2;
	public static final int TAB_SEARCH = 3;

	/**
	 * HostUtil.setUrlHost writes the current server host under this key and
	 * LoginInfoUtil.getUserInfo reads it to pick the login row, so both sides depend on this exact
	 * string.
	 */
	public static final String PRE_KEY_HOST = "web_site";
	public static final String PRE_KEY_app_name = "app_name";
	public static final String PRE_KEY_token = "token";
	public static final String PRE_KEY_secret = "secret";
	public static final String PRE_KEY_userId = "userId";
	public static final String PRE_KEY_userName = "userName";
	public static final String PRE_KEY_userScore = "user_score";
	public static final String PRE_KEY_experice = "experice";
	public static final String PRE_KEY_site_brief = "site_brief";
	/**
	 * Flags written by LoginInfoUtil; modifyUserName sets has_modify_name to true with each
	 * modify_userName save.
	 */
	public static final String PRE_KEY_login_states = "login_states";
	public static final String PRE_KEY_userPassward = "user_passward";
	public static final String PRE_KEY_modifyName = "modify_userName";
	public static final String PRE_KEY_has_modify_name = "has_modify_name";
	public static final String PREFERENCE_SAVE_liuliang = "PREFERENCE_SAVE_FLUX";

	public static final String ACTION_AUTO_REGISTER = "android.obnerel.action.logined.refresh";
}
