/*
 * Robolectric tests of BookWeb, CategoryBean and HotWords turning store replies into lists or a
 * joined string.
 */
package com.obnerel.reader.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.*;

/** The store's parsers on the stub site's replies and on bad ones (never null, empty on bad input). */
@RunWith(RobolectricTestRunner.class)
public class StoreParsersTest {

	@Test
	public void bookWeb() {
		// Books under "group"; the second has only articleid and articlename, so field checks use
		// the first.
		ArrayList<BookWeb> list = BookWeb.paraseJsonStr("{\"total\":18,\"group\":[{\"articleid\":4,\"siteid\":\"0\","
				+ "\"author\":\"风一刀\",\"articlename\":\"剑影江湖\",\"intro\":\"i\",\"chapters\":3,\"size\":1200,"
				+ "\"pic\":\"http://h/img/cover4.png\",\"sortid\":2,\"shortname\":\"武侠\",\"caption\":\"武侠仙侠\","
				+ "\"lastchapter\":\"第三章\"},{\"articleid\":5,\"articlename\":\"逍遥仙途\"}]}");
		assertEquals(2, list.size());
		BookWeb b = list.get(0);
		assertEquals(4, b.articleID);
		assertEquals("剑影江湖", b.articlename);
		assertEquals("风一刀", b.author);
		assertEquals("http://h/img/cover4.png", b.picUrl);
		assertEquals(2, b.sortid);
		assertEquals("武侠", b.shortname);
		assertEquals(1200, b.size);
		// total sits at the reply's top level yet is copied into each book, here read from the
		// second.
		assertEquals(18, list.get(1).total);
		assertEquals("", b.adtype); // a book row, not an ad row
		// "data" when "group" is missing; a bad item ends the list with the books before it
		list = BookWeb.paraseJsonStr("{\"total\":2,\"data\":[{\"articleid\":7},3]}");
		assertEquals(1, list.size());
		assertEquals(7, list.get(0).articleID);
		// A zero total, or a group that is an object rather than an array, gives an empty list.
		for (String bad : new String[] { null, "", "<html>502</html>", "{\"total\":0}", "{\"group\":{\"a\":1}}" })
			assertTrue(BookWeb.paraseJsonStr(bad).isEmpty());
	}

	@Test
	public void categoryBean() {
		ArrayList<CategoryBean> list = CategoryBean.paraseJsonStr("{\"total\":2,\"data\":[{\"sortid\":1,\"caption\":\"玄幻奇幻\","
				+ "\"shortname\":\"玄幻\"},{\"sortid\":6,\"caption\":\"古代言情\",\"shortname\":\"古言\"}]}");
		assertEquals(2, list.size());
		// JSON sortid and shortname map to categoryID and shortName.
		assertEquals(6, list.get(1).categoryID);
		assertEquals("古代言情", list.get(1).caption);
		assertEquals("古言", list.get(1).shortName);
		for (String bad : new String[] { null, "", "oops", "{\"total\":0}", "{\"data\":\"x\"}" })
			assertTrue(CategoryBean.paraseJsonStr(bad).isEmpty());
	}

	@Test
	public void hotWords() {
		// Joined with commas, no spaces, in reply order.
		assertEquals("龙渊之门,风一刀,剑", HotWords.paraseJsonStr("{\"data\":[\"龙渊之门\",\"风一刀\",\"剑\"]}"));
		assertEquals("", HotWords.paraseJsonStr("{\"data\":[]}"));
		// Only a data array counts: a words key alone gives an empty string, as do null and
		// non-JSON.
		for (String bad : new String[] { null, "", "oops", "{\"words\":[\"a\"]}" })
			assertEquals("", HotWords.paraseJsonStr(bad));
	}
}
