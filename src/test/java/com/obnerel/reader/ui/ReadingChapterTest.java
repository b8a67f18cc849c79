/*
 * Robolectric tests of the book page, ActChapter, run against the stub server after
 * ReadingTest.startApp. open() sets the application's current book before building the activity
 * and waits for its background loads. listed() builds a BookWeb with only the fields a store
 * listing supplies. The tests cover the header, comment and recommendation blocks, how the chapter
 * list merges server chapters into the local database, where reading starts, whole-book download
 * with its progress bar, and the points charged for chapters past the free ones.
 */
package com.obnerel.reader.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.Screens;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.ChapterHelper;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.SendCommentInfo;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.pageturn.ReadingTest;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.sybera.widget.TextProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import cc.appmaker.A281.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingChapterTest {

	/**
	 * The current book must be set before the activity is built, because the activity reads it
	 * while starting; the settle gives its network loads time to post back.
	 */
	static ActChapter open(MyApplication app, BookWeb book) throws Exception {
		app.setCurrentBook(book);
		ActChapter act = Robolectric.buildActivity(ActChapter.class).setup().get();
		Screens.settle(2000);
		return act;
	}

	static BookWeb listed(int id, String name) {
		BookWeb book = new BookWeb();
		book.articleID = id;
		book.articlename = name;
		book.author = "作者";
		book.intro = "简介";
		return book;
	}

	/**
	 * Returns how many child views a LinearLayout block holds, such as one view per comment or
	 * recommendation.
	 */
	static int count(ActChapter act, int id) {
		return ((LinearLayout) act.findViewById(id)).getChildCount();
	}

	@Test
	public void bookPage() throws Exception {
		// The true argument appears to start the app with a logged-in user, since this test reads
		// user info right after.
		MyApplication app = ReadingTest.startApp(true);
		LoginInfo user = LoginInfoUtil.getUserInfo(app);
		for (int i = 0; i < 6; i++) {
			SendCommentInfo c = new SendCommentInfo();
			c.userid = user.userid;
			c.uname = user.uname;
			c.arcid = "2";
			c.msg = "评论" + i;
			// Six comments are posted so the five-row comment block below shows that the page caps
			// the list.
			assertEquals("success", NetDataUtil.sendComment(app, NetWorkSetting.ADD_COMMENT_URL, c).message);
		}
		ActChapter act = open(app, listed(2, "?"));
		// The author line comes from the chapter fetch, not from the listing built by listed(),
		// which carries a different author.
		assertEquals("\t作者：" + NetDataUtil.getChapters(app, NetWorkSetting.CHAPTER_URL, 2).author,
				((TextView) act.findViewById(R.id.book_author_TV)).getText().toString());
		// Book 2 has three chapters, and the one extra row is the list footer.
		assertEquals(3 + 1, ((ListView) act.findViewById(R.id.chapter_listview)).getCount()); // + footer
		assertEquals(3, new ProviderChapters(app).queryChapterList(2).size());
		assertEquals(5, count(act, R.id.comment_parent_layout));
		assertEquals(5, count(act, R.id.recommend_parent_layout));
		((LinearLayout) act.findViewById(R.id.recommend_parent_layout)).getChildAt(0).performClick();
		// Tapping a recommendation finishes this page and opens a new ActChapter with the
		// recommended book as the current one.
		assertTrue(act.isFinishing());
		assertEquals(ActChapter.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app.getCurrentBook().articleID != 2);
	}

	@Test
	public void chapterListMerge() throws Exception {
		MyApplication app = ReadingTest.startApp(false);
		ChapterHelper h = NetDataUtil.getChapters(app, NetWorkSetting.CHAPTER_URL, 3);
		ProviderChapters pc = new ProviderChapters(app);
		// Only the first two of the server's chapters are stored, so opening the page has to add
		// the rest.
		pc.insertChapterListToDB(new ArrayList<Chapter>(h.mChapterArr.subList(0, 2)));
		app.setCurrentBook(listed(3, h.articlename));
		// Visible is skipped so the main looper is not idled, leaving results the worker posts to
		// the UI thread still queued.
		ListView loading = (ListView) Robolectric.buildActivity(ActChapter.class).create().start().resume().get()
				.findViewById(R.id.chapter_listview);
		// Polls the database for up to 100 * 50 ms = 5 s until all five chapters are stored, then
		// waits a little longer for the worker to finish.
		for (int i = 0; i < 100 && pc.queryChapterList(3).size() < 5; i++)
			Thread.sleep(50);
		Thread.sleep(300);
		// the worker is done, but the list the adapter holds is filled on the UI thread only
		assertEquals(0 + 1, loading.getAdapter().getCount());
		Screens.settle(2000);
		// When new chapters are merged in, a toast tells the user the book was updated.
		assertEquals(h.articlename + "已更新!", ShadowToast.getTextOfLatestToast());
		ArrayList<Chapter> stored = pc.queryChapterList(3);
		assertEquals(5, stored.size());
		for (int i = 0; i < 5; i++)
			assertEquals(h.mChapterArr.get(i).chapterId, stored.get(i).chapterId);
		ShadowToast.reset();
		ActChapter act = open(app, listed(3, h.articlename));
		// A second open finds nothing new, so no update toast is shown.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(5, pc.queryChapterList(3).size());
		assertEquals(5 + 1, ((ListView) act.findViewById(R.id.chapter_listview)).getCount());
	}

	@Test
	public void readFirstChapterOrWhereLeft() throws Exception {
		MyApplication app = ReadingTest.startApp(false);
		ActChapter act = open(app, listed(5, "书"));
		act.findViewById(R.id.reader_btn).performClick();
		Intent in = shadowOf(app).getNextStartedActivity();
		assertEquals(ActReading.class.getName(), in.getComponent().getClassName());
		// With no shelf record for book 5, reading starts at its first chapter, 501.
		assertEquals(501, in.getIntExtra("chapter", 0));
		Book book = new Book();
		book.id = 5;
		book.chapterID = 503;
		book.readPercent = 30;
		book.filePath = "/x/5503.txt";
		// A shelf record for the book makes the read button resume from the stored chapter,
		// percentage and file.
		new ProviderBooks(app).insertBookToDB(book);
		act = open(app, listed(5, "书"));
		act.findViewById(R.id.reader_btn).performClick();
		in = shadowOf(app).getNextStartedActivity();
		assertEquals(503, in.getIntExtra("chapter", 0));
		// The stored readPercent is passed on under the extra "readedCount".
		assertEquals(30, in.getIntExtra("readedCount", 0));
		assertEquals("/x/5503.txt", in.getStringExtra("filePath"));
	}

	@Test
	public void wholeBookDownload() throws Exception {
		MyApplication app = ReadingTest.startApp(false);
		ActChapter act = open(app, listed(4, "书"));
		Button btn = (Button) act.findViewById(R.id.download_book_btn);
		TextProgressBar bar = (TextProgressBar) act.findViewById(R.id.download_progressBar);
		// The button text switches between start and stop on each click, and stopping also hides
		// the progress bar.
		btn.performClick();
		assertEquals("停止下载", btn.getText().toString());
		btn.performClick();
		assertEquals("全本下载", btn.getText().toString());
		assertEquals(View.GONE, bar.getVisibility());
		btn.performClick();
		// back from a chapter read meanwhile: the list reloads while the tasks post back
		Thread.sleep(1000);
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(act);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(act);
		Screens.settle(2000);
		// Book 4 has three chapters, so a finished download leaves the bar at 3 of 3 and removes
		// the button.
		assertEquals(3, bar.getMax());
		assertEquals(3, bar.getProgress());
		assertEquals(View.GONE, btn.getVisibility());
		String dir = MyFilesManager.getBookidDir(app, "4", new SPDataUtil(app).getStringValue("web_site"));
		// Each chapter is saved as book id plus chapter id, for example 4 and 401 give 4401.txt.
		for (int c = 401; c <= 403; c++)
			assertTrue(new File(dir + "4" + c + ".txt").length() > 0);
		Book shelf = new ProviderBooks(app).queryBook(4);
		assertEquals(4, shelf.id);
		// The download also puts the book on the shelf, pointing at its first chapter file.
		assertEquals(dir + "4401.txt", shelf.filePath);
	}

	/** The plug config has points on (10 per chapter, 5 free); book 10 has 6 chapters. */
	@Test
	public void pointsForChaptersPastTheFreeOnes() throws Exception {
		MyApplication app = ReadingTest.startApp(false);
		ActChapter act = open(app, listed(10, "书"));
		ListView list = (ListView) act.findViewById(R.id.chapter_listview);
		// Position 5 is the sixth chapter, one past the five free ones, so a dialog asks for
		// points and no reader is started.
		list.performItemClick(null, 5, 5);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("10积分"));
		assertNull(shadowOf(app).getNextStartedActivity());
		// Position 4 is the fifth chapter, which is still free and opens as 1005 directly.
		list.performItemClick(null, 4, 4);
		Intent free = shadowOf(app).getNextStartedActivity();
		assertEquals(1005, free.getIntExtra("chapter", 0));
		// the next chapter from the reader asks the same
		ShadowAlertDialog.reset();
		ActReading reading = Robolectric.buildActivity(ActReading.class, free).setup().get();
		Screens.settle(1500);
		// Volume-down moves the reader to the next chapter, 1006, which is the first paid one.
		ReadingTest.key(reading, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("10积分"));
		assertNull(shadowOf(app).getNextStartedActivity());
		// with points the chapter opens and costs them; once read it opens for nothing
		app.getSharedPreferences("ymad_score", 0).edit().putInt("score", 10).commit();
		list.performItemClick(null, 5, 5);
		Intent paid = shadowOf(app).getNextStartedActivity();
		assertEquals(1006, paid.getIntExtra("chapter", 0));
		// The balance drops from 10 to 0, the cost of one chapter.
		assertEquals(0, app.getSharedPreferences("ymad_score", 0).getInt("score", -1));
		// Opening the paid chapter in the reader is what marks it as read.
		Robolectric.buildActivity(ActReading.class, paid).setup();
		Screens.settle(1500);
		ShadowAlertDialog.reset();
		list.performItemClick(null, 5, 5);
		assertEquals(1006, shadowOf(app).getNextStartedActivity().getIntExtra("chapter", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
