/*
 * Exposes the three tables through a ContentProvider. Each call maps the URI's first path segment
 * to a table, rejects any other name, and passes projection, selection and sort straight to
 * SQLite. Writes that change rows notify the same URI, and query cursors watch it, so open lists
 * reload. insert runs its duplicate-book check inside its own transaction, and applyBatch wraps
 * all operations in one outer transaction.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 应用自己的内容提供者(authority = 包名 + ".provider")，URI 为 content://<authority>/<表名>/，
 * 表名为 bookinfo、chaptersinfo、websites；条件由调用方的 selection 给出。
 * 同一 bookid + host 的书只存一行：重复插入返回 null。
 */
public class BooksProvider extends ContentProvider {

	private BooksDbHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new BooksDbHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		// Only the first path segment is used, so /bookinfo/5 still addresses the whole table.
		String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		if (!DBDefiner.TABLE_NAME_BOOK.equals(table) && !DBDefiner.TABLE_NAME_CHAPTER.equals(table)
				&& !DBDefiner.TABLE_NAME_WEBSITES.equals(table)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	@Override
	public String getType(Uri uri) {
		// Always a directory type, since every URI names a whole table.
		return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + table(uri);
	}

	/**
	 * 章节默认按章节 id 升序(上一章/下一章/首末章的查询依赖这个顺序)，其余按插入顺序
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		if (sortOrder == null && DBDefiner.TABLE_NAME_CHAPTER.equals(table)) {
			// KEY_ID breaks ties on chapter id by insertion order.
			sortOrder = DBDefiner.KEY_ALL_CHAPTERS_ID + ", " + DBDefiner.KEY_ID;
		}
		Cursor cursor = mHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
		// The cursor watches the query URI, so the notifyChange calls below refresh it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long id = -1;
		db.beginTransaction();
		try {
			String host = values.getAsString(DBDefiner.KEY_HOST);
			// Only the book table is checked. A null host is compared as "", so null and empty
			// hosts count as the same.
			boolean exists = DBDefiner.TABLE_NAME_BOOK.equals(table)
					&& DatabaseUtils.queryNumEntries(db, table, DBDefiner.KEY_BOOK_ID + " = ? and ifnull(" + DBDefiner.KEY_HOST + ", '') = ?",
							new String[] { values.getAsString(DBDefiner.KEY_BOOK_ID), host == null ? "" : host }) > 0;
			if (!exists) {
				id = db.insert(table, null, values);
			}
			// Committing is harmless when the book already existed, since nothing was written.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// id stays -1 for a duplicate and is also -1 when db.insert fails; in both cases nothing
		// is notified.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rows = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		if (rows > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rows;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		if (rows > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rows;
	}

	/**
	 * 整批在一个事务里：任何一步失败(含重复的书)整批回滚
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Each operation calls insert, update or delete, whose own transactions nest inside
			// this one. An exception skips setTransactionSuccessful, so the whole batch rolls
			// back.
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}
}
