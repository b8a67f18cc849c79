/*
 * Table and column names that ProviderBooks and ProviderChapters build into content URIs,
 * ContentValues keys and selection strings, so each value here has to match a real column of the
 * provider's tables.
 */
package com.obnerel.reader.sqlite;

public interface DBDefiner {
    // 索引/排序标志字段(没有也有好处)
    String KEY_ID = "_id";

    // 这个就是表名称
    String TABLE_NAME_BOOK = "bookinfo";

    /**
     * Chapter rows are addressed by book id plus chapter id plus host.
     */
    String TABLE_NAME_CHAPTER = "chaptersinfo";

    String TABLE_NAME_WEBSITES = "websites";

    // 现阶段所需要的字段
    String KEY_BOOK_ID = "bookid";

    String KEY_BOOK_NAME = "bookname";

    String KEY_IS_COLLECTED = "iscollect";

    String KEY_FILE_PATH = "filepath";

    String KEY_RAWFILEPATH = "raw_filepath";

    String KEY_PERCENT = "readPercent";

    String KEY_BOOK_PIC = "bookpic";

    /**
     * Column on bookinfo rows holding the book's current chapter; the chapter table's own id
     * column is KEY_ALL_CHAPTERS_ID, differing only in letter case.
     */
    String KEY_CHAPTER_ID = "chapterID";

    String KEY_BOOK_PIC_URL = "bookpicurl";

    String KEY_BOOK_INTRO = "bookintro";

    String KEY_BOOK_AUTHOR = "author";

    String KEY_BOOK_SIZE = "booksize";

    String KEY_CAPTION_NAME = "caption";

    String KEY_LAST_CHAPTER = "last_chapter";

    String KEY_BOOK_SORTID = "sortid";

    String KEY_IS_READ = "isread";

    String KEY_CHAPTER_NAME = "chaptername";

    String KEY_ALL_CHAPTERS_ID = "chapterid";

    /**
     * Written on both book and chapter rows from the web_site preference, and matched by every
     * update, query and delete.
     */
    String KEY_HOST = "host";

    // --------------------wensites----------------
    String KEY_site_name = "name";
    String KEY_site_id = "site_id";
    String KEY_site_userid = "userid";
    String KEY_site_brief = "site_brief";
    String KEY_site_token = "token";
    String KEY_site_scores = "scores";
    String KEY_site_experience = "experience";
    String KEY_site_mtype = "mtype";
    String KEY_site_logintime = "logintime";
    String KEY_site_uname = "uname";
    String KEY_site_qq = "qq";
    String KEY_site_email = "email";
    String KEY_site_secret = "secret";
    String KEY_site_intro = "intro";
    String KEY_site_sign = "sign";
    String KEY_site_url = "site_url";
    String KEY_site_siteName = "site_name";
}
