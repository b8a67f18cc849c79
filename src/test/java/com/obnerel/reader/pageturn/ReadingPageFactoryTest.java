package com.obnerel.reader.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadingPageFactoryTest {

	@Test
	public void pagesByByteOffset() throws Exception {
		// Sixty paragraphs with full-width indents, plus an extra blank line after every seventh.
		// At 320x470 this is enough for more than three pages.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			sb.append("\u3000\u3000第" + i + "段，风从远处吹来，带着一点雨的气味。林默想起很多年前听过的一句话：路要一步一步走。\n");
			if (i % 7 == 0)
				sb.append("\n");
		}
		File file = File.createTempFile("book", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		// Page positions are byte offsets into this UTF-8 file. Each full-width indent and each
		// CJK character takes 3 bytes.
		out.write(sb.toString().getBytes("UTF-8"));
		out.close();
		BookPageFactory f = new BookPageFactory(RuntimeEnvironment.getApplication(), 320, 470);
		f.setCanvas(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		long len = f.openbook(file.getPath());
		// Opening at offset 0 starts at the first page.
		f.setEndPost(0);
		List<Integer> begins = new ArrayList<Integer>();
		begins.add(f.getBeginPos());
		f.getPrePageContents();
		assertTrue(f.isFirstPage());
		assertEquals(0, f.getBeginPos());
		while (true) {
			f.getNextPageContents();
			if (f.isLastPage())
				break;
			begins.add(f.getBeginPos());
		}
		assertTrue(begins.size() > 3);
		// going back from the last page passes the same page starts, down to the first page
		for (int i = begins.size() - 1; i >= 0; i--) {
			assertEquals(begins.get(i).intValue(), f.getBeginPos());
			f.getPrePageContents();
		}
		assertTrue(f.isFirstPage());
		// resume: a saved offset opens at that page; inside a character it moves to the next character
		f.setEndPost(begins.get(2));
		assertEquals(begins.get(2).intValue(), f.getBeginPos());
		f.getPrePageContents();
		assertFalse(f.isFirstPage());
		assertEquals(begins.get(1).intValue(), f.getBeginPos());
		// Offset 4 falls inside the second indent character, which covers bytes 3 to 5, so the
		// page starts at the next character, byte 6.
		f.setEndPost(4);
		assertEquals(6, f.getBeginPos());
		// an offset at or past the end shows the last page
		f.setEndPost((int) len + 10);
		assertTrue(f.getBeginPos() > begins.get(begins.size() - 2));
		f.getNextPageContents();
		assertTrue(f.isLastPage());
	}
}
