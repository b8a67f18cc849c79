/*
 * Holds one user comment together with details of the book it is about. It builds these from a
 * JSON reply whose "data" array lists the comments, and every entry fills all the fields.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论，附带所评书籍的信息
 */
public class CommentBean {
	public String poster;
	public int posttime; // 秒
	public String posttext;
	public String picUrl;
	public int articleid;
	public String articlename;
	public String intro;
	public String author;
	public long size;
	public String caption;
	public String lastchapter;

	/**
	 * Never returns null; a bad reply gives an empty list, a bad item ends it.
	 */
	public static ArrayList<CommentBean> paraseJsonStr(String jsonStr) {
		ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
		try {
			// getJSONArray throws when "data" is missing or is not an array, so such a reply falls
			// into the catch and returns the empty list.
			JSONArray itemsArray = new JSONObject(jsonStr).getJSONArray("data");
			for (int i = 0, length = itemsArray.length(); i < length; i++) {
				JSONObject itemObj = itemsArray.getJSONObject(i);
				CommentBean comment = new CommentBean();
				comment.poster = itemObj.optString("poster");
				comment.posttime = itemObj.optInt("posttime");
				comment.posttext = itemObj.optString("posttext");
				// The picture link is read from the key "pic".
				comment.picUrl = itemObj.optString("pic");
				comment.articleid = itemObj.optInt("articleid");
				comment.articlename = itemObj.optString("articlename");
				comment.intro = itemObj.optString("intro");
				comment.author = itemObj.optString("author");
				// Missing numbers become 0 through optInt and optLong, and missing text becomes
				// "".
				comment.size = itemObj.optLong("size");
				comment.caption = itemObj.optString("caption");
				comment.lastchapter = itemObj.optString("lastchapter");
				comments.add(comment);
			}
		} catch (Exception e) {
			MLog.w("CommentBean", "", e);
		}
		return comments;
	}
}
