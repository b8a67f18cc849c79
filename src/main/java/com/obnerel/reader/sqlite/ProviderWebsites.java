/*
 * Stores, reads and deletes per-site login records through a content provider whose authority
 * comes from the app's package name, with site_url as the key for update, single lookup and
 * delete. Writes go through loginInfo2contentValues, which maps each LoginInfo field to a column
 * of the same name. Both query methods map those columns back by name. Every public method is
 * synchronized on the instance, so calls on one ProviderWebsites object run one at a time, but
 * separate instances are not serialized against each other.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obnerel.commonsurport.MLog;
import com.obnerel.reader.bean.LoginInfo;

import java.util.ArrayList;

public class ProviderWebsites {

	private static final String TAG = ProviderWebsites.class.getSimpleName();

	private Context mContext;
	private ContentResolver mContentResolver;

	public String AUTHORITY;
	public Uri CONTENT_URI_WEBSITE;

	public ProviderWebsites(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		AUTHORITY = mContext.getPackageName() + ".provider";
		CONTENT_URI_WEBSITE = Uri.parse("content://" + AUTHORITY + "/websites/");
	}

	/**
	 * These column names must match the ones read back in queryLoginInfoList and queryLoginInfo,
	 * or a written field is never restored.
	 */
	private ContentValues loginInfo2contentValues(LoginInfo info) {
		ContentValues values = new ContentValues();
		values.put("site_brief", info.site_brief);
		values.put("email", info.email);
		values.put("experience", info.experience);
		values.put("site_id", info.site_id);
		values.put("intro", info.intro);
		values.put("logintime", info.logintime);
		values.put("mtype", info.mtype);
		values.put("name", info.name);
		values.put("qq", info.qq);
		values.put("scores", info.scores);
		values.put("secret", info.secret);
		values.put("sign", info.sign);
		values.put("site_name", info.site_name);
		values.put("token", info.token);
		values.put("uname", info.uname);
		values.put("site_url", info.site_url);
		values.put("userid", info.userid);

		return values;
	}

	/**
	 * 更新登录信息到数据库
	 */
	public synchronized void updateLoginInfoToDB(LoginInfo info) {
		MLog.i(TAG, ":updateLoginInfoToDB()");
		ContentValues values = loginInfo2contentValues(info);
		// Rows are matched by site_url only, so a record whose site_url is not stored yet updates
		// zero rows and nothing is inserted; new sites need insertLoginInfoToDB. Only a non-zero
		// count is logged.
		int rows = mContentResolver.update(CONTENT_URI_WEBSITE, values, "site_url = ?", new String[] { info.site_url });
		if (rows != 0) {
			MLog.i(TAG, "updateLoginInfoToDB() success " + rows);
		}
	}

	/**
	 * 插入登录信息到数据库
	 */
	public synchronized boolean insertLoginInfoToDB(LoginInfo info) {
		MLog.i(TAG, ":insertLoginInfoToDB()");
		boolean result = false;
		ContentValues values = loginInfo2contentValues(info);
		// A null Uri from the provider is the only failure signal checked, and it leaves the
		// method returning false.
		Uri uri = mContentResolver.insert(CONTENT_URI_WEBSITE, values);
		if (uri != null) {
			MLog.i(TAG, "insertLoginInfoToDB() success " + uri.toString());
			result = true;
		}
		return result;
	}

	/**
	 * 查询登录信息列表
	 */
	public synchronized ArrayList<LoginInfo> queryLoginInfoList() {
		ArrayList<LoginInfo> list = new ArrayList<LoginInfo>();

		Cursor cursor = mContentResolver.query(CONTENT_URI_WEBSITE, null, null, null, null);

		// moveToFirst fails on an empty result, so an empty table yields an empty list, not null.
		if ((null != cursor) && (cursor.moveToFirst())) {
			// Each column index is looked up once per cursor and then reused for every row in the
			// loop below.
			int iSite_brief = cursor.getColumnIndex("site_brief");
			int iEmail = cursor.getColumnIndex("email");
			int iExperience = cursor.getColumnIndex("experience");
			int iSite_id = cursor.getColumnIndex("site_id");
			int iIntro = cursor.getColumnIndex("intro");
			int iLogin_time = cursor.getColumnIndex("logintime");
			int iMtype = cursor.getColumnIndex("mtype");
			int iName = cursor.getColumnIndex("name");
			int iQQ = cursor.getColumnIndex("qq");
			int iScores = cursor.getColumnIndex("scores");
			int iSecret = cursor.getColumnIndex("secret");
			int iSign = cursor.getColumnIndex("sign");
			int iSite_name = cursor.getColumnIndex("site_name");
			int iToken = cursor.getColumnIndex("token");
			int iUname = cursor.getColumnIndex("uname");
			int iSite_url = cursor.getColumnIndex("site_url");
			int iUserid = cursor.getColumnIndex("userid");

			do {
				LoginInfo item = new LoginInfo();
				item.site_brief = cursor.getString(iSite_brief);
				item.email = cursor.getString(iEmail);
				// experience and scores are read as ints, and every other field is read as a
				// string.
				item.experience = cursor.getInt(iExperience);
				item.site_id = cursor.getString(iSite_id);
				item.intro = cursor.getString(iIntro);
				item.logintime = cursor.getString(iLogin_time);
				item.mtype = cursor.getString(iMtype);
				item.name = cursor.getString(iName);
				item.qq = cursor.getString(iQQ);
				item.scores = cursor.getInt(iScores);
				item.secret = cursor.getString(iSecret);
				item.sign = cursor.getString(iSign);
				item.site_name = cursor.getString(iSite_name);
				item.token = cursor.getString(iToken);
				item.uname = cursor.getString(iUname);
				item.site_url = cursor.getString(iSite_url);
				item.userid = cursor.getString(iUserid);

				list.add(item);
			} while (cursor.moveToNext());
		}
		// The cursor is closed on both the empty and the non-empty path.
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询登录信息
	 */
	public synchronized LoginInfo queryLoginInfo(String site_url) {
		LoginInfo item = null;

		// If several rows share this site_url, only the first row the provider returns is mapped.
		Cursor cursor = mContentResolver.query(CONTENT_URI_WEBSITE, null, "site_url = ? ", new String[] { site_url }, null);

		if ((null != cursor) && (cursor.moveToFirst())) {
			int iSite_brief = cursor.getColumnIndex("site_brief");
			int iEmail = cursor.getColumnIndex("email");
			int iExperience = cursor.getColumnIndex("experience");
			int iSite_id = cursor.getColumnIndex("site_id");
			int iIntro = cursor.getColumnIndex("intro");
			int iLogin_time = cursor.getColumnIndex("logintime");
			int iMtype = cursor.getColumnIndex("mtype");
			int iName = cursor.getColumnIndex("name");
			int iQQ = cursor.getColumnIndex("qq");
			int iScores = cursor.getColumnIndex("scores");
			int iSecret = cursor.getColumnIndex("secret");
			int iSign = cursor.getColumnIndex("sign");
			int iSite_name = cursor.getColumnIndex("site_name");
			int iToken = cursor.getColumnIndex("token");
			int iUname = cursor.getColumnIndex("uname");
			int iSite_url = cursor.getColumnIndex("site_url");
			int iUserid = cursor.getColumnIndex("userid");

			item = new LoginInfo();
			item.site_brief = cursor.getString(iSite_brief);
			item.email = cursor.getString(iEmail);
			item.experience = cursor.getInt(iExperience);
			item.site_id = cursor.getString(iSite_id);
			item.intro = cursor.getString(iIntro);
			item.logintime = cursor.getString(iLogin_time);
			item.mtype = cursor.getString(iMtype);
			item.name = cursor.getString(iName);
			item.qq = cursor.getString(iQQ);
			item.scores = cursor.getInt(iScores);
			item.secret = cursor.getString(iSecret);
			item.sign = cursor.getString(iSign);
			item.site_name = cursor.getString(iSite_name);
			item.token = cursor.getString(iToken);
			item.uname = cursor.getString(iUname);
			item.site_url = cursor.getString(iSite_url);
			item.userid = cursor.getString(iUserid);
		}
		if (cursor != null) {
			cursor.close();
		}
		// Null when no row matches or the provider returns no cursor.
		return item;
	}

	/**
	 * 删除登录信息
	 */
	public synchronized int deleteLoginInfo(String site_url) {
		MLog.i(TAG, "deleteLoginInfo() id=" + site_url);

		int result = 0;
		// Any exception from the provider is logged and swallowed, so callers get 0 both when no
		// row matched and when the delete failed.
		try {
			result = mContentResolver.delete(CONTENT_URI_WEBSITE, "site_url = ? ", new String[] { site_url });
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		return result;
	}
}
