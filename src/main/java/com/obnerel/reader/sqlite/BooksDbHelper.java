/*
 * Creates the database and its three tables on first open, taking every column name from
 * DBDefiner. Each table gets an autoincrement integer key in KEY_ID, and the book and chapter
 * tables both carry KEY_BOOK_ID and KEY_HOST. With version 1 and an empty onUpgrade, a change to
 * onCreate reaches only new installs unless the version is raised and onUpgrade migrates.
 */
package com.obnerel.reader.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 建 bookinfo、chaptersinfo、websites 三张表，列名见 DBDefiner
 */
public class BooksDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "books.db";
	private static final int DB_VERSION = 1;

	public BooksDbHelper(Context context) {
		// SQLiteOpenHelper opens lazily: onCreate runs on the first getReadableDatabase or
		// getWritableDatabase call when no database file exists yet.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no uniqueness constraint on book id and host; BooksProvider.insert checks that
		// pair instead.
		db.execSQL("CREATE TABLE " + DBDefiner.TABLE_NAME_BOOK + " (" + DBDefiner.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DBDefiner.KEY_BOOK_ID + " INTEGER, " + DBDefiner.KEY_BOOK_NAME + " TEXT, " + DBDefiner.KEY_IS_COLLECTED + " INTEGER, "
				+ DBDefiner.KEY_FILE_PATH + " TEXT, " + DBDefiner.KEY_RAWFILEPATH + " TEXT, " + DBDefiner.KEY_PERCENT + " INTEGER, "
				+ DBDefiner.KEY_BOOK_PIC + " BLOB, " + DBDefiner.KEY_CHAPTER_ID + " INTEGER, " + DBDefiner.KEY_BOOK_PIC_URL + " TEXT, "
				+ DBDefiner.KEY_BOOK_INTRO + " TEXT, " + DBDefiner.KEY_BOOK_AUTHOR + " TEXT, " + DBDefiner.KEY_BOOK_SIZE + " INTEGER, "
				+ DBDefiner.KEY_CAPTION_NAME + " TEXT, " + DBDefiner.KEY_LAST_CHAPTER + " TEXT, " + DBDefiner.KEY_BOOK_SORTID + " INTEGER, "
				+ DBDefiner.KEY_HOST + " TEXT)");
		// BooksProvider sorts these rows by KEY_ALL_CHAPTERS_ID, then KEY_ID, unless the caller
		// gives an order.
		db.execSQL("CREATE TABLE " + DBDefiner.TABLE_NAME_CHAPTER + " (" + DBDefiner.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DBDefiner.KEY_ALL_CHAPTERS_ID + " INTEGER, " + DBDefiner.KEY_CHAPTER_NAME + " TEXT, " + DBDefiner.KEY_BOOK_ID + " INTEGER, "
				+ DBDefiner.KEY_IS_READ + " INTEGER, " + DBDefiner.KEY_HOST + " TEXT)");
		// The site id, user id and login time are TEXT while scores and experience are INTEGER,
		// which affects how SQLite compares and sorts them.
		db.execSQL("CREATE TABLE " + DBDefiner.TABLE_NAME_WEBSITES + " (" + DBDefiner.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DBDefiner.KEY_site_name + " TEXT, " + DBDefiner.KEY_site_id + " TEXT, " + DBDefiner.KEY_site_userid + " TEXT, "
				+ DBDefiner.KEY_site_brief + " TEXT, " + DBDefiner.KEY_site_token + " TEXT, " + DBDefiner.KEY_site_scores + " INTEGER, "
				+ DBDefiner.KEY_site_experience + " INTEGER, " + DBDefiner.KEY_site_mtype + " TEXT, " + DBDefiner.KEY_site_logintime + " TEXT, "
				+ DBDefiner.KEY_site_uname + " TEXT, " + DBDefiner.KEY_site_qq + " TEXT, " + DBDefiner.KEY_site_email + " TEXT, "
				+ DBDefiner.KEY_site_secret + " TEXT, " + DBDefiner.KEY_site_intro + " TEXT, " + DBDefiner.KEY_site_sign + " TEXT, "
				+ DBDefiner.KEY_site_url + " TEXT, " + DBDefiner.KEY_site_siteName + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第 1 版，没有可升级的旧表
	}
}
