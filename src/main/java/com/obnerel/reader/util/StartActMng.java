/*
 * Builds and fires the Intents that open the app's screens, attaching extras under fixed key
 * strings. The chapter launchers hand the book over through MyApplication.setCurrentBook instead
 * of an extra, so ActChapter is opened only after that call. Several launchers add
 * FLAG_ACTIVITY_NEW_TASK, which lets them start from a non-activity Context. The others rely on
 * being called with an Activity context.
 */
package com.obnerel.reader.util;

import android.content.Context;
import android.content.Intent;

import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.ui.ActBookComment;
import com.obnerel.reader.ui.ActChapter;
import com.obnerel.reader.ui.ActDlgAd;
import com.obnerel.reader.ui.ActSearch;
import com.obnerel.reader.ui.ActSetting;
import com.obnerel.reader.ui.ActWeb;
import com.sybera.actvity.tabhost.ActTabhost;
import com.sybera.widget.webview.ActWebview;

/**
 * 启动另一Activity的管理类
 * 
 */
public class StartActMng {

	public static void startActComment(Context context, String bookName, int bookID) {
		Intent intent = new Intent(context, ActBookComment.class);
		intent.putExtra(MyConstants.BOOK_ARTICLE_ID, bookID);
		intent.putExtra(MyConstants.BOOK_ARTICLE_NAME, bookName);
		context.startActivity(intent);
	}

	public static void startActWebView(Context context, String url) {
		Intent intent = new Intent(context, ActWebview.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// "webview_url" is a literal key rather than a MyConstants field, so it must match what
		// ActWebview reads.
		intent.putExtra("webview_url", url);
		context.startActivity(intent);
	}

	public static void startActDlgAd(Context context) {
		// Opens the ad dialog only when ConnectChecker reports a connection; offline, the call
		// does nothing.
		if (ConnectChecker.getInstance().isConnected(context)) {
			Intent intent = new Intent(context, ActDlgAd.class);
			context.startActivity(intent);
		}
	}

	public static void startActWeb(Context context) {
		Intent intent = new Intent(context, ActWeb.class);
		context.startActivity(intent);
	}

	public static void startActSetting(Context context) {
		Intent intent = new Intent(context, ActSetting.class);
		context.startActivity(intent);
	}

	public static void startActSearch(Context context) {
		Intent intent = new Intent(context, ActSearch.class);
		context.startActivity(intent);
	}

	public static void startChapterActivity(Context context, BookWeb bookWeb) {
		((MyApplication) context.getApplicationContext()).setCurrentBook(bookWeb);
		Intent intent = new Intent(context, ActChapter.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startChapterFromLocalBook(Context context, Book book, int bShowContext) {
		// Only ID, name and cover URL are copied into the new BookWeb; its other fields keep their
		// defaults.
		BookWeb bookWeb = new BookWeb();
		bookWeb.articleID = book.id;
		bookWeb.articlename = book.name;
		bookWeb.picUrl = book.pic_url;
		((MyApplication) context.getApplicationContext()).setCurrentBook(bookWeb);
		Intent intent = new Intent(context, ActChapter.class);
		intent.putExtra("bShowContext", bShowContext);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startReadLocalBook(Context context, Book book, String rawfilePath) {
		Intent intent = new Intent(context, ActReading.class);

		ProviderBooks providerBooks = new ProviderBooks(context);
		// The caller's Book is used only for its ID in this lookup; the stored row supplies the
		// reading position.
		Book dbBook = providerBooks.queryBook(book.id);

		// An id of 0 in the returned row is treated as not stored, which selects the start-fresh
		// branch: chapter LOCAL_CHAPTER_ID (-1) and readedCount 0.
		if (dbBook.id != 0) {
			// 本地库有该书籍则显示当前阅读相关内容
			intent.putExtra("chapter", dbBook.chapterID);
			intent.putExtra("readedCount", dbBook.readPercent);
		} else {
			// 章节初始化
			intent.putExtra("chapter", MyConstants.LOCAL_CHAPTER_ID);
			intent.putExtra("readedCount", 0);
		}
		// The remaining extras come from the caller's Book and rawfilePath, whichever branch ran.
		intent.putExtra("sortid", book.sortid);
		intent.putExtra("pic_url", book.pic_url);
		intent.putExtra("bookid", book.id);
		intent.putExtra("bookName", book.name);
		intent.putExtra("filePath", book.filePath);
		intent.putExtra("raw_filePath", rawfilePath);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startMoiveTabhost(Context context) {
		Intent intent = new Intent(context, ActTabhost.class);
		context.startActivity(intent);
	}

}
