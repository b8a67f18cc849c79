package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书籍详情与目录
 */
public class ChapterHelper {
	public String articleid;
	public String articlename;
	public String author;
	public long size;
	public String intro;
	public ArrayList<Chapter> mChapterArr = new ArrayList<Chapter>();

	/**
	 * Never returns null; a bad reply leaves the name and id null and the chapter list empty, a
	 * bad chapter ends the list with the earlier ones kept.
	 */
	public static ChapterHelper paraseJsonStr(int articleId, String jsonStr) {
		ChapterHelper helper = new ChapterHelper();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// articleid comes from the reply, but each chapter's bookId comes from the articleId
			// argument, so the two can differ.
			helper.articleid = jsonObject.optString("articleid");
			helper.articlename = jsonObject.optString("articlename");
			helper.author = jsonObject.optString("author");
			helper.size = jsonObject.optLong("size");
			helper.intro = jsonObject.optString("intro");
			// optJSONArray gives null for a missing or non-array data field, which means no
			// chapters rather than an exception.
			JSONArray chapterArr = jsonObject.optJSONArray("data");
			int length = chapterArr == null ? 0 : chapterArr.length();
			for (int i = 0; i < length; i++) {
				JSONObject itemObj = chapterArr.getJSONObject(i);
				Chapter chapter = new Chapter();
				chapter.bookId = articleId;
				chapter.chapterId = itemObj.optInt("chapterid");
				chapter.chapterName = itemObj.optString("chaptername");
				helper.mChapterArr.add(chapter);
			}
		} catch (Exception e) {
			MLog.w("ChapterHelper", "", e);
		}
		return helper;
	}
}
