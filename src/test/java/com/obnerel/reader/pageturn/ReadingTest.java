/*
 * Shared helpers and two end-to-end tests for ActReading. startApp starts the stub server and sets
 * the plug config and book host as the start screens do, and storeBook fetches a book's chapter
 * list and stores it. open, key and menu drive an activity, and each ends with Screens.settle so
 * background loading finishes before the next assertion; started reads the next queued intent.
 * Other test classes import open, menu and started statically. The web test follows
 * chapter-to-chapter navigation, cached chapter files, saved progress and failure toasts, and the
 * raw test checks that the saved position survives reopening the book.
 */
package com.obnerel.reader.pageturn;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.obnerel.commonsurport.componet.plugurl.PlugUrlGetter;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.Screens;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.ChapterHelper;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.callback.LoginCallback;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.task.AutoRegisterTask;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.MyConstants;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cc.appmaker.A281.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/** What ActMain and ActYsShelf do at start: plug config, book host, and (if asked) an auto-registered user. */
	public static MyApplication startApp(boolean login) throws Exception {
		// The stub server has to be running before the plug config request below.
		StubServer.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		HostUtil.initConstans(app);
		app.setPlugConfig(PlugUrlGetter.requestPlugUrlAndSave(app, MyConstants.APPOID));
		// The default host is looked up in the plug config that the previous line requested and
		// saved, so this call must come after it.
		HostUtil.setUrlHost(app, PlugUrlGetter.getPlugUrl(app, MyConstants.DEFAULT_URL_HOST), "书城小说");
		if (login) {
			// Both callbacks are empty. Only the fixed 1500 ms settle gives registration time to
			// finish before the app is returned.
			new AutoRegisterTask(app, new LoginCallback() {
				public void success(LoginInfo info) {
				}

				public void failed() {
				}
			}).execute();
			Screens.settle(1500);
		}
		return app;
	}

	/** A book as the store lists give it, with its chapter list stored as ActChapter stores it. */
	public static BookWeb storeBook(MyApplication app, int id) {
		// Fetches the chapter list for the id and writes it to the database, which lets the reader
		// look up neighbouring chapters without opening the chapter-list screen.
		ChapterHelper h = NetDataUtil.getChapters(app, NetWorkSetting.CHAPTER_URL, id);
		new ProviderChapters(app).insertChapterListToDB(h.mChapterArr);
		// Only the id, name, author and intro are copied from the fetched helper; every other
		// BookWeb field keeps its default.
		BookWeb book = new BookWeb();
		book.articleID = id;
		book.articlename = h.articlename;
		book.author = h.author;
		book.intro = h.intro;
		return book;
	}

	/**
	 * The intent carries only the book id and chapter id; the book name and sort extras are left
	 * out.
	 */
	static Intent webChapter(MyApplication app, BookWeb book, int chapter) {
		Intent in = new Intent(app, ActReading.class);
		in.putExtra("bookid", book.articleID);
		in.putExtra("chapter", chapter);
		return in;
	}

	public static ActReading open(Intent in) throws Exception {
		// setup takes the activity through create, start and resume, and the settle then lets its
		// content load.
		ActReading act = Robolectric.buildActivity(ActReading.class, in).setup().get();
		Screens.settle(1500);
		return act;
	}

	public static void key(ActReading act, int code) throws Exception {
		// Calls onKeyDown directly, so only the activity's own handler sees the key, and no key-up
		// event is sent.
		act.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		Screens.settle(500);
	}

	public static Intent started(MyApplication app) {
		// Robolectric removes the intent it returns from its queue and returns null when nothing
		// is queued, so each call sees only intents started since the previous call.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void webChapterSavedAndNextPreviousChapters() throws Exception {
		MyApplication app = startApp(true);
		BookWeb book = storeBook(app, 1);
		// Cached chapters sit in this per-book folder under the current web_site host, with file
		// names made of the book id followed by the chapter id: book 1, chapter 101 gives
		// "1101.txt".
		String dir = MyFilesManager.getBookidDir(app, "1", new SPDataUtil(app).getStringValue("web_site"));
		ActReading act = open(webChapter(app, book, 101));
		assertTrue(new File(dir + "1101.txt").length() > 0);
		// Item 1 adds the book to the cloud shelf, which needs the login made by startApp(true).
		menu(act, 1);
		assertEquals("添加到云书架成功!", ShadowToast.getTextOfLatestToast());
		// past the last page: the next chapter
		key(act, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(act.isFinishing());
		Intent next = started(app);
		assertEquals(102, next.getIntExtra("chapter", 0));
		act = open(next);
		assertTrue(new File(dir + "1102.txt").length() > 0);
		// before the first page: the previous chapter, opened near its end
		key(act, KeyEvent.KEYCODE_VOLUME_UP);
		Intent prev = started(app);
		assertEquals(101, prev.getIntExtra("chapter", 0));
		// The previous-chapter intent also carries go_forward=true, which is how that chapter
		// opens near its end.
		assertTrue(prev.getBooleanExtra("go_forward", false));
		act = open(prev);
		// The back key saves progress: the stored book keeps chapter 101 and a readPercent above
		// 0.
		key(act, KeyEvent.KEYCODE_BACK);
		Book saved = new ProviderBooks(app).queryBook(1);
		assertEquals(101, saved.chapterID);
		assertTrue(saved.readPercent > 0);
		// the last chapter of the book stays and toasts
		act = open(webChapter(app, book, 104));
		key(act, KeyEvent.KEYCODE_VOLUME_DOWN);
		// By the stored list, 104 is the last chapter of book 1, so pressing next shows a toast
		// and starts nothing.
		assertEquals("已到达最后一页!", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		assertNull(started(app));
		// a new intent for another chapter while a prefetch still runs: that chapter opens, and its own next follows
		act = open(webChapter(app, book, 101));
		key(act, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(102, started(app).getIntExtra("chapter", 0));
		// Setting the loading flag by hand mimics an unfinished prefetch of 102. onNewIntent must
		// still load 103, and the next chapter after it must be 104, not one taken from the stale
		// prefetch.
		act.mIsLoading = true; // the prefetch still running
		act.onNewIntent(webChapter(app, book, 103));
		Screens.settle(1500);
		assertTrue(new File(dir + "1103.txt").length() > 0);
		key(act, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(104, started(app).getIntExtra("chapter", 0));
		// a chapter the server does not have
		act = open(webChapter(app, book, 999));
		assertEquals("载入内容失败，请检查网络连接！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rawBookTurnsPagesAndResumes() throws Exception {
		MyApplication app = startApp(false);
		Book raw = new Book();
		raw.id = MyConstants.MAIN_BOOK_ID;
		raw.name = app.getString(R.string.raw_file_name);
		StartActMng.startReadLocalBook(app, raw, MyConstants.RAW_PATH);
		ActReading act = open(started(app));
		View page = act.findViewById(R.id.pageWidget);
		long t = SystemClock.uptimeMillis();
		// A leftward swipe: down 20 px from the right edge and up 20 px from the left, both at
		// y=200 and 50 ms apart, which turns the page forward.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() - 20, 200, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 200, 0));
		Screens.settle(800);
		key(act, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(act, KeyEvent.KEYCODE_VOLUME_UP);
		key(act, KeyEvent.KEYCODE_BACK);
		// For the raw book, readPercent holds the reading position. It must be above 0 after the
		// page turns.
		int pos = new ProviderBooks(app).queryBook(MyConstants.MAIN_BOOK_ID).readPercent;
		assertTrue(pos > 0);
		StartActMng.startReadLocalBook(app, raw, MyConstants.RAW_PATH);
		act = open(started(app));
		key(act, KeyEvent.KEYCODE_BACK);
		// Reopening the book and leaving at once keeps the same value, which shows the reader
		// resumed at the saved position instead of starting over at 0.
		assertEquals(pos, new ProviderBooks(app).queryBook(MyConstants.MAIN_BOOK_ID).readPercent);
	}

	/**
	 * Opens the menu dialog through menuZone, then clicks a cell of the latest AlertDialog's grid
	 * with a null view, passing the item as both position and id.
	 */
	public static void menu(ActReading act, int item) throws Exception {
		act.findViewById(R.id.menuZone).performClick();
		GridView grid = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		grid.performItemClick(null, item, item);
		Screens.settle(800);
	}
}
