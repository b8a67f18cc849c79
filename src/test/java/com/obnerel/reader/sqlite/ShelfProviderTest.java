/*
 * Exercises ProviderBooks and ProviderChapters on Robolectric's database, switching the "web_site"
 * preference between two hosts. Every query is expected to see only the rows stored under the
 * current host. setUp resets the host to a.example before each test. The first test checks
 * duplicate refusal, isolation between hosts and refusal of a whole batch. The second inserts
 * chapters out of order, adds rows under another host, and checks first and last chapter,
 * neighbours, index and read count, all by chapter id order.
 */
package com.obnerel.reader.sqlite;

import android.content.Context;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.FirstEndChapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The provider's rules: rows scoped by the "web_site" host, one row per book and host, chapter neighbours and index. */
@RunWith(RobolectricTestRunner.class)
public class ShelfProviderTest {
	private Context ctx;
	private SPDataUtil sp;
	private ProviderBooks books;
	private ProviderChapters chapters;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		sp = new SPDataUtil(ctx);
		books = new ProviderBooks(ctx);
		chapters = new ProviderChapters(ctx);
		// The providers read the host at call time: later tests switch hosts without recreating
		// them.
		sp.saveStringValue("web_site", "http://a.example/book");
	}

	static Book book(int id, String name) {
		Book b = new Book();
		b.id = id;
		b.name = name;
		return b;
	}

	static Chapter chapter(int bookId, int id, int read) {
		Chapter c = new Chapter();
		c.bookId = bookId;
		c.chapterId = id;
		c.chapterName = "第" + id + "章";
		// An isRead of 1 marks the chapter read, and queryReadedChaptersCount counts those rows.
		c.isRead = read;
		return c;
	}

	@Test
	public void rowsAreScopedByHostAndOneRowPerBookAndHost() {
		assertTrue(books.insertBookToDB(book(7, "甲")));
		assertFalse("second row for the same book and host", books.insertBookToDB(book(7, "甲")));
		chapters.insertChapterListToDB(Arrays.asList(chapter(7, 1, 0), chapter(7, 2, 0)));

		sp.saveStringValue("web_site", "http://b.example/book");
		// Under host b the host-a row is invisible, and queryBook returns a Book whose id is 0
		// rather than null.
		assertTrue(books.queryBookList().isEmpty());
		assertEquals(0, books.queryBook(7).id);
		assertTrue(chapters.queryChapterList(7).isEmpty());
		assertTrue("same book under another host", books.insertBookToDB(book(7, "乙")));
		// The delete removes only host b's row. The chapter delete removes 0 rows, because book
		// 7's chapters were stored under host a.
		assertEquals(1, books.deleteBook("7"));
		assertEquals(0, chapters.deleteBookChapters("7"));
		// a batch holding a book already stored is refused as a whole
		books.insertBookToDB(book(8, "丙"));
		// Book 8 already exists, so neither 8 nor 9 is added, and the list still holds one book.
		books.batchInsertBookToDB(new ArrayList<Book>(Arrays.asList(book(9, "丁"), book(8, "丙"))), 0);
		assertEquals(1, books.queryBookList().size());

		sp.saveStringValue("web_site", "http://a.example/book");
		ArrayList<Book> list = books.queryBookList();
		assertEquals(1, list.size());
		assertEquals("甲", list.get(0).name);
		// Back on host a, the original row and both chapters are untouched.
		assertEquals(2, chapters.queryChapterList(7).size());
	}

	@Test
	public void chapterNeighboursIndexAndReadCount() {
		// Under host a, book 5 holds ids 100, 200, 300 and 1000, inserted out of order, with 300
		// and 100 read. Book 6's rows and host b's rows 1, 250 and 9000 must not change any
		// result.
		chapters.insertChapterListToDB(Arrays.asList(chapter(5, 300, 1), chapter(5, 100, 1), chapter(5, 200, 0),
				chapter(5, 1000, 0), chapter(6, 50, 1), chapter(6, 5000, 1)));
		sp.saveStringValue("web_site", "http://b.example/book");
		chapters.insertChapterListToDB(Arrays.asList(chapter(5, 1, 1), chapter(5, 250, 1), chapter(5, 9000, 1)));
		sp.saveStringValue("web_site", "http://a.example/book");

		FirstEndChapter fe = chapters.queryFirstEndChapter(5);
		// First and last come from id order, not insertion order: 100 and 1000, not host b's 1 and
		// 9000.
		assertEquals(100, fe.firstChapterId);
		assertEquals(1000, fe.endChapterId);
		// The previous chapter of 300 is 200, not host b's 250, and a lookup with no neighbour
		// returns 0.
		assertEquals(200, chapters.queryPreChapterId(5, 300));
		assertEquals(0, chapters.queryPreChapterId(5, 100));
		assertEquals(300, chapters.queryNextChapterId(5, 200));
		assertEquals(1000, chapters.queryNextChapterId(5, 300));
		assertEquals(0, chapters.queryNextChapterId(5, 1000));
		// Indexes are zero-based in id order: 100→0, 200→1, 300→2, 1000→3.
		assertEquals(0, chapters.queryChapterIndex(5, 100));
		assertEquals(2, chapters.queryChapterIndex(5, 300));
		assertEquals(3, chapters.queryChapterIndex(5, 1000));
		assertEquals(2, chapters.queryReadedChaptersCount(5));

		Chapter c = chapters.queryChapter(5, 200);
		c.isRead = 1;
		// The update marks 200 read: the count rises to 3 while the row count stays at 4, so an
		// update adds no row.
		chapters.updateChapterToDB(c);
		assertEquals(3, chapters.queryReadedChaptersCount(5));
		assertEquals(4, chapters.queryChapterList(5).size());
	}
}
