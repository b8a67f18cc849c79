/*
 * Drives the reading screen's menu grid on the built-in raw book and checks each item against the
 * stored preferences and the drawn page. The page helper draws the page widget into a bitmap, so
 * font, colour and night changes can be compared pixel by pixel. The menu, open and started
 * helpers come from ReadingTest. The single test runs its steps in order, and each step expects
 * the preferences the previous one left behind, so reordering steps changes what the assertions
 * must expect.
 */
package com.obnerel.reader.pageturn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.ui.ActChapter;
import com.obnerel.reader.util.MyConstants;
import com.obnerel.reader.util.StartActMng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cc.appmaker.A281.R;

import static com.obnerel.reader.pageturn.ReadingTest.menu;
import static com.obnerel.reader.pageturn.ReadingTest.open;
import static com.obnerel.reader.pageturn.ReadingTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Real drawing (native graphics) on the built-in book; no stub server here (it is bound from the other sandbox). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingMenuTest {

	/**
	 * Draws the laid-out page widget offscreen at its current size. The activity must already be
	 * laid out, because createBitmap throws on a zero width or height.
	 */
	static Bitmap page(ActReading act) {
		View w = act.findViewById(R.id.pageWidget);
		Bitmap bmp = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
		w.draw(new Canvas(bmp));
		return bmp;
	}

	@Test
	public void menuChangesPageAndSettings() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		SPDataUtil sp = new SPDataUtil(app);
		// Seeds a known font size before the activity opens, so the increase and decrease items
		// can be compared against exactly 24.
		sp.saveIntValue(MyConstants.PREFERENCE_KEY_FONT_SIZE, 24); // as ActSetting's font dialog saves it
		Book raw = new Book();
		raw.id = MyConstants.MAIN_BOOK_ID;
		StartActMng.startReadLocalBook(app, raw, MyConstants.RAW_PATH);
		// started takes the intent that startReadLocalBook queued, and open builds the activity
		// and lets loading settle.
		ActReading act = open(started(app));
		Bitmap before = page(act);
		// Item 5 is expected to raise the stored size above 24 and redraw the page differently.
		menu(act, 5);
		assertTrue(sp.getIntValue(MyConstants.PREFERENCE_KEY_FONT_SIZE, 0) > 24);
		assertFalse(before.sameAs(page(act)));
		// Item 4 must land back on exactly 24, so one decrease step has to undo one increase step.
		menu(act, 4);
		assertEquals(24, sp.getIntValue(MyConstants.PREFERENCE_KEY_FONT_SIZE, 0));
		// The baseline reads 0 if no line spacing was ever saved, and items 6 and 7 are then
		// checked against it the same way as the font items.
		int space = sp.getIntValue(MyConstants.PREFERENCE_KEY_LINE_SPACE, 0);
		menu(act, 6);
		assertTrue(sp.getIntValue(MyConstants.PREFERENCE_KEY_LINE_SPACE, 0) > space);
		menu(act, 7);
		assertEquals(space, sp.getIntValue(MyConstants.PREFERENCE_KEY_LINE_SPACE, 0));
		// A single pixel sample at x=5, y=400 is compared across the colour-scheme and night-mode
		// changes below.
		int day = page(act).getPixel(5, 400);
		menu(act, 3);
		// From the default index 0, item 3 is expected to move to colour index 1 and change that
		// pixel.
		assertEquals(1, sp.getIntValue(MyConstants.PREFERENCE_KEY_COLOR_INDEX, 0));
		int day2 = page(act).getPixel(5, 400);
		assertNotEquals(day, day2);
		menu(act, 2);
		assertTrue(sp.getBooleanValue(MyConstants.PREFERENCE_NIGHT));
		int night = page(act).getPixel(5, 400);
		assertNotEquals(day2, night);
		// While night mode is on, item 3 leaves night on and the sampled pixel unchanged.
		menu(act, 3);
		assertTrue(sp.getBooleanValue(MyConstants.PREFERENCE_NIGHT));
		assertEquals(night, page(act).getPixel(5, 400));
		menu(act, 2);
		assertFalse(sp.getBooleanValue(MyConstants.PREFERENCE_NIGHT));
		// Item 0 queues ActChapter with bShowContext set to 1.
		menu(act, 0);
		Intent list = started(app);
		assertEquals(ActChapter.class.getName(), list.getComponent().getClassName());
		assertEquals(1, list.getIntExtra("bShowContext", 0));
		// Item 8 finishes the activity, and the stored book's chapterID reads -1 afterwards.
		menu(act, 8);
		assertTrue(act.isFinishing());
		assertEquals(-1, new ProviderBooks(app).queryBook(MyConstants.MAIN_BOOK_ID).chapterID);
	}
}
