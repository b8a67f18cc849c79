package com.obnerel.reader.util;

import com.obnerel.reader.bean.BookWeb;
import com.sybera.Ad.bean.AdPosition;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

/** AdUtil.insertAdPos: own ad rows at their positions' rows of a book list. */
public class StoreAdUtilTest {

	static ArrayList<BookWeb> books(int n) {
		ArrayList<BookWeb> list = new ArrayList<BookWeb>();
		for (int i = 0; i < n; i++) {
			BookWeb b = new BookWeb();
			b.articleID = i + 1;
			list.add(b);
		}
		return list;
	}

	@Test
	public void insertAdPos() {
		ArrayList<AdPosition> positions = new ArrayList<AdPosition>(Arrays.asList(new AdPosition("list_first", 0, "100"),
				new AdPosition("list_first", 3, "101"), new AdPosition("list_first", 10, "102")));
		ArrayList<BookWeb> list = books(18);
		AdUtil.insertAdPos(list, positions, "list_first");
		assertEquals(21, list.size());
		for (int row : new int[] { 0, 3, 10 }) {
			assertEquals("ad", list.get(row).adtype);
			assertEquals("list_first", list.get(row).adPosType);
		}
		assertEquals("101", list.get(3).adid);
		assertEquals("102", list.get(10).adid);
		assertEquals(1, list.get(1).articleID);
		assertEquals(9, list.get(11).articleID);
		// a short page: an index at the end appends, one past it is skipped
		list = books(3);
		AdUtil.insertAdPos(list, new ArrayList<AdPosition>(positions.subList(1, 3)), "list_notfirst");
		assertEquals(4, list.size());
		assertEquals("101", list.get(3).adid);
		// an empty page stays empty, so paging still sees the last page
		list = books(0);
		AdUtil.insertAdPos(list, positions, "list_first");
		assertTrue(list.isEmpty());
	}
}
