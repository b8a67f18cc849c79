/*
 * Robolectric tests that run the shelf screens as a user would, seeding books through
 * ProviderBooks and ProviderChapters and reading back what the screens start, show or delete.
 * setUp starts StubServer and points the host at the default URL before any activity is built. The
 * static helpers next(), clearStarts(), longPressMenu() and back() are shared with other tests:
 * clearStarts() drains the queue of started activities that next() reads, so call it before a
 * click whose start you want to check. The tests cover ActYsShelf in grid and list mode, an empty
 * shelf, the nickname editor and ActBookShelf's delete mode.
 */
package com.obnerel.reader.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.Screens;
import com.obnerel.reader.adapter.ShelfGridAdapter;
import com.obnerel.reader.adapter.YsShelfAdapter;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.HostUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shelves as a user runs them: ActYsShelf (grid and list, open, delete, empty, back, head buttons, user centre) and ActBookShelf. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	private Application app;
	private ProviderBooks books;
	private ProviderChapters chapters;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		HostUtil.initConstans(app);
		HostUtil.setUrlHost(app, app.getString(R.string.default_url_host), app.getString(R.string.app_name));
		books = new ProviderBooks(app);
		chapters = new ProviderChapters(app);
	}

	/**
	 * Stores one chapter along with the book so that deletions can be checked to clear the book's
	 * chapters too.
	 */
	private void store(int id, String name) {
		Book b = new Book();
		b.id = id;
		b.name = name;
		books.insertBookToDB(b);
		Chapter c = new Chapter();
		c.bookId = id;
		c.chapterId = 1;
		chapters.insertChapterListToDB(Arrays.asList(c));
	}

	/** Class of the next activity the app starts (null when none). */
	static String next() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * Each call to next() removes one recorded start, so the loop ends once the queue is empty.
	 */
	static void clearStarts() {
		while (next() != null) {
		}
	}

	/** Long press on a row as the user does it, then the context menu item with the given title. */
	static void longPressMenu(AbsListView list, int position, String title) {
		// getChildAt uses the index among visible children, so the adapter position is shifted by
		// the first visible position.
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		// Clicks every menu row whose text equals the title; if nothing matches, nothing is
		// clicked.
		for (int i = 0; i < items.getCount(); i++)
			if (title.equals(items.getAdapter().getItem(i).toString()))
				items.performItemClick(null, i, i);
		// Idling runs whatever the chosen menu item posted to the main thread before the caller
		// checks its result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void back(android.app.Activity a) {
		// Only a key-down event is dispatched, and that alone is enough to trigger the back
		// handling checked in these tests.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void gridShelfOpensDeletesAndAsksToQuit() throws Exception {
		store(11, "甲书");
		store(12, "乙书");
		ActYsShelf a = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		Screens.settle(300);
		AbsListView grid = (AbsListView) a.findViewById(R.id.bookShelf);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.myshelf_listview).getVisibility());
		// Two books plus one extra tile; position 2 is that tile, and clicking it opens ActWeb.
		assertEquals(3, grid.getAdapter().getCount());
		// a collapsed first tile (zero height) still draws a finite number of shelf bands
		View first = grid.getChildAt(0);
		// Gives the first tile zero height while keeping its width and position.
		first.layout(first.getLeft(), first.getTop(), first.getRight(), first.getTop());
		final int[] bands = { 0 };
		// The canvas ignores real drawing and counts bitmap draws; more than 1000 bands is treated
		// as a loop that never ends.
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				if (++bands[0] > 1000)
					throw new AssertionError("shelf bands never end");
			}
		});
		// a cell that showed a cover, bound again to a book without one, no longer shows that cover
		Book covered = new Book();
		covered.pic_url = "http://localhost:8089/img/cover1.png";
		// A standalone adapter over one book with a cover URL and one without lets the test rebind
		// the same cell.
		ShelfGridAdapter cells = new ShelfGridAdapter(Arrays.asList(covered, new Book()), a);
		View cell = cells.getView(0, null, grid);
		// The wait lets the cover image load from the stub before its drawable is read.
		Screens.settle(1000);
		ImageView pic = (ImageView) cell.findViewById(R.id.book_name_img);
		Drawable cover = pic.getDrawable();
		cells.getView(1, cell, grid);
		Screens.settle(300);
		assertNotSame(cover, pic.getDrawable());
		clearStarts();

		grid.performItemClick(null, 0, 0);
		assertEquals(ActChapter.class.getName(), next());
		assertEquals(11, ((MyApplication) app).getCurrentBook().articleID);
		grid.performItemClick(null, 2, 2);
		assertEquals(ActWeb.class.getName(), next());

		longPressMenu(grid, 1, "删除");
		// queryBook returns a book with id 0 when no record exists, which is how removal is
		// checked.
		assertEquals(0, books.queryBook(12).id);
		assertEquals(2, grid.getAdapter().getCount());
		// Chapters are deleted after the book row, so the test waits before checking them; the
		// other book keeps its one chapter.
		Screens.settle(300);
		assertTrue(chapters.queryChapterList(12).isEmpty());
		assertEquals(1, chapters.queryChapterList(11).size());

		back(a);
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗？", shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void listModeHeadButtonsAndUserCentre() throws Exception {
		store(21, "丙书");
		ActivityController<ActYsShelf> ac = Robolectric.buildActivity(ActYsShelf.class).setup();
		ActYsShelf a = ac.get();
		// The shelf reads this mode when it resumes, so pause and resume are needed to switch it
		// to list mode.
		new SPDataUtil(app).saveBooleanValue("PREFERENCE_SAVE_SHELFM", false); // as ActSetting saves it
		ac.pause().resume();
		Screens.settle(300);
		assertEquals(View.GONE, a.findViewById(R.id.bookShelf).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.myshelf_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		// a row bound again to a book with no latest chapter shows no chapter line
		Book latest = new Book();
		latest.last_chapter = "第九章";
		YsShelfAdapter rows = new YsShelfAdapter(Arrays.asList(latest, new Book()), a);
		View row = rows.getView(0, null, list);
		rows.getView(1, row, list);
		// Rebinding a row that first showed a latest chapter to a book without one leaves the
		// chapter line empty.
		assertEquals("", ((TextView) row.findViewById(R.id.bookrack_new)).getText().toString());
		clearStarts();
		list.performItemClick(null, 0, 0);
		assertEquals(ActChapter.class.getName(), next());
		assertEquals(21, ((MyApplication) app).getCurrentBook().articleID);

		// Each id lines up with the activity at the same index in opens, and two ids open
		// ActSetting and two open ActWeb.
		int[] ids = { R.id.iv_title_name_main, R.id.slide_menu_img, R.id.rl_title_search_main, R.id.rl_title_right_bokstroe, R.id.go_web_Btn };
		Class<?>[] opens = { ActSetting.class, ActSetting.class, ActSearch.class, ActWeb.class, ActWeb.class };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(opens[i].getName(), next());
		}

		ListView comments = (ListView) a.findViewById(R.id.myshelf_comment_listview);
		assertEquals(2, comments.getCount()); // the head row and the one shelf book
		comments.performItemClick(null, 1, 1);
		Intent c = shadowOf(app).getNextStartedActivity();
		assertEquals(ActBookComment.class.getName(), c.getComponent().getClassName());
		assertEquals("丙书", c.getStringExtra(com.obnerel.reader.util.MyConstants.BOOK_ARTICLE_NAME));
	}

	@Test
	public void emptyShelfOpensStore() throws Exception {
		new SPDataUtil(app).saveBooleanValue("PREFERENCE_SAVE_SHELFM", false);
		// Port 1 is not served, so no login happens and the shelf stays empty, which makes it open
		// the store on its own.
		HostUtil.setUrlHost(app, "http://localhost:1/book", app.getString(R.string.app_name)); // offline: no login
		ActYsShelf a = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		assertNotNull(Screens.waitForStart(ActWeb.class, 1000));
		assertEquals(View.VISIBLE, a.findViewById(R.id.add_web_books_img).getVisibility());
		a.findViewById(R.id.add_web_books_img).performClick();
		assertEquals(ActWeb.class.getName(), next());

		// the nickname is changed before any login
		Button btn = (Button) a.findViewById(R.id.bt_edit_nickname);
		// The first click enters edit mode, and the second asks for confirmation in a dialog that
		// saves the name.
		btn.performClick();
		((EditText) a.findViewById(R.id.et_nickname)).setText("小明");
		btn.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(100);
		assertEquals("小明", ((TextView) a.findViewById(R.id.tv_nickname)).getText().toString());
	}

	@Test
	public void bookShelfGridDeleteModeAndBack() throws Exception {
		store(31, "丁书");
		store(32, "戊书");
		ActBookShelf a = Robolectric.buildActivity(ActBookShelf.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.bookShelf);
		int count = grid.getAdapter().getCount();
		// The last position is the trailing tile, which starts a local-file scan below.
		assertEquals(4, count); // two books, the add tile and the trailing tile
		clearStarts();
		grid.performItemClick(null, 0, 0);
		Intent read = shadowOf(app).getNextStartedActivity();
		assertEquals(ActReading.class.getName(), read.getComponent().getClassName());
		assertEquals(31, read.getIntExtra("bookid", 0));

		// The head button turns on delete mode, where a tap deletes the book instead of opening
		// it.
		a.findViewById(R.id.head_setting_Btn).performClick();
		grid.performItemClick(null, 1, 1);
		assertEquals(0, books.queryBook(32).id);
		// In delete mode the tap starts no activity.
		assertNull(next());
		Screens.settle(300);
		assertTrue(chapters.queryChapterList(32).isEmpty());

		Dialog before = ShadowDialog.getLatestDialog();
		back(a);
		// The first back press leaves delete mode without showing a dialog, so a tap opens the
		// reader again; only a second back press asks to quit.
		assertEquals(before, ShadowDialog.getLatestDialog()); // back only left delete mode
		grid.performItemClick(null, 0, 0);
		assertEquals(ActReading.class.getName(), next());
		back(a);
		assertEquals("确定要退出吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		// No .txt files exist in this test's storage, so the scan ends with the "nothing found"
		// toast.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		Screens.settle(500);
		assertEquals("扫描完成,未查找到本地文本文档", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
