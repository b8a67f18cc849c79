/*
 * A Robolectric test of adding local books from the shelf. It lays out files under mocked external
 * storage, taps the shelf's add-local button, waits for ActQueryList to start, and builds that
 * screen from the captured intent. Its rows are then used to open a book, add it to the shelf,
 * read it, and delete it with the context-menu helpers from ShelfTest, checking the database, the
 * file system and the toasts after each step.
 */
package com.obnerel.reader.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import cc.appmaker.A281.R;

import com.obnerel.reader.Screens;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.util.HostUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Adding local books: the shelf's button scans external storage for .txt files and ActQueryList reads, stores and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class ShelfLocalBooksTest {

	/**
	 * Creates the directory if needed and writes a short UTF-8 text, so each file is non-empty.
	 */
	static File write(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write("第一章 青石\n小城的早晨。\n".getBytes("UTF-8"));
		out.close();
		return f;
	}

	@Test
	public void scanListsTxtFilesToReadStoreAndDelete() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		HostUtil.initConstans(app);
		// The host is set the same way ShelfTest sets it, so the shelf's requests go to the stub
		// server.
		HostUtil.setUrlHost(app, app.getString(R.string.default_url_host), app.getString(R.string.app_name));
		// External storage is reported as mounted, which the scan needs before it looks at any
		// files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "novels");
		write(dir, "a.txt");
		// The upper-case extension and the nested folder show that the scan matches .txt in any
		// letter case and descends into subdirectories.
		File b = write(new File(dir, "more"), "b.TXT");
		write(dir, "c.jpg");
		// A .jpg file and a .txt file inside a hidden folder are both left out, so only two rows
		// are expected below.
		write(new File(dir, ".hidden"), "d.txt");

		ActYsShelf shelf = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		shelf.findViewById(R.id.add_local_book_layout).performClick();
		Intent open = Screens.waitForStart(ActQueryList.class, 5000);
		assertNotNull(open);
		ActQueryList q = Robolectric.buildActivity(ActQueryList.class, open).setup().get();
		ListView list = (ListView) q.findViewById(R.id.query_listView);
		assertEquals(2, list.getCount());
		// The scan order is not fixed, so each file's position is worked out from the name of the
		// first row.
		int pa = "a.txt".equals(((Book) list.getItemAtPosition(0)).name) ? 0 : 1, pb = 1 - pa;
		// Starts queued by the shelf are drained so that the next started activity is the one
		// caused by the click below.
		ShelfTest.clearStarts();

		list.performItemClick(null, pa, pa);
		Intent read = shadowOf(app).getNextStartedActivity();
		assertEquals(ActReading.class.getName(), read.getComponent().getClassName());
		assertEquals(new File(dir, "a.txt").getAbsolutePath(), read.getStringExtra("filePath"));
		ProviderBooks books = new ProviderBooks(app);
		// Opening a local file also stores it as a book on the shelf.
		assertEquals("a.txt", books.queryBookList().get(0).name);

		ShelfTest.longPressMenu(list, pa, "添加到本地书架");
		// Adding the book that was just opened is reported as a duplicate, and the book count
		// stays the same.
		assertEquals("书架中已经添加了本书！", ShadowToast.getTextOfLatestToast());
		ShelfTest.longPressMenu(list, pb, "添加到本地书架");
		assertEquals("图书添加成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, books.queryBookList().size());
		ShelfTest.longPressMenu(list, pb, "翻页阅读");
		assertEquals(b.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getStringExtra("filePath"));

		ShelfTest.longPressMenu(list, pb, "删除");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work the delete posted, so the file, list and database
		// checks see its effects.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(b.exists());
		assertEquals(1, list.getCount());
		assertEquals("删除文件成功", ShadowToast.getTextOfLatestToast());
		// Deleting the file also removes its shelf record, leaving only a.txt.
		assertEquals(1, books.queryBookList().size());
	}
}
