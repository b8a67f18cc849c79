/*
 * Robolectric tests of how DrarariaAd, AdNotice and AdDialog parse ad-server replies, mostly bad
 * or partial JSON.
 */
package com.obnerel.reader.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlatformAdParseTest {

	/** Bad ad-server replies: no reply gives no ad (the task reports failure), garbage an empty one. */
	@Test
	public void drarariaAdOnBadReplies() {
		// Null is the one input here that gives null; each bad string below gives an object with
		// null lists and an empty find.
		assertNull(DrarariaAd.parserJson(null));
		for (String bad : new String[] { "<html>502</html>", "[1,2]", "{\"notice\":5}" }) {
			DrarariaAd ad = DrarariaAd.parserJson(bad);
			assertNull(ad.notice);
			assertNull(ad.banners);
			assertEquals("", ad.find);
		}
		DrarariaAd ad = DrarariaAd.parserJson("{\"notice\":[{\"name\":\"n\",\"downloadUrl\":\"http://x/a.apk\"}]}");
		assertEquals("http://x/a.apk", ad.notice.get(0).downloadUrl);
		// A missing icon key reads as an empty string.
		assertEquals("", ad.notice.get(0).icon);
	}

	/** AdNotice and AdDialog keep their defaults on bad replies, read lists only when switched on, stop at a bad item. */
	@Test
	public void noticeAndDialogOnBadReplies() {
		for (String bad : new String[] { null, "", "oops", "[]" }) {
			AdNotice n = AdNotice.paraseJsonStr(bad);
			// 50 and 发现 are kept when nothing parses; a parsed object without the percent gives 0,
			// as checked below.
			assertEquals(50, n.dlgAdPercent);
			assertEquals("发现", n.discover_name);
			assertTrue(n.noticeList.isEmpty() && n.webSiteList.isEmpty());
			assertTrue(AdDialog.paraseJsonStr(bad).dlgAdList.isEmpty());
		}
		// Item 7 is not an object, so only the first entry is kept and the one after it dropped.
		String items = "[{\"name\":\"a\",\"id\":3,\"download_url\":\"http://x/a.apk\"},7,{\"name\":\"c\"}]";
		AdNotice off = AdNotice.paraseJsonStr("{\"contents\":" + items + ",\"websites\":" + items + "}");
		// Without is_show_notice and is_show_datasoure set true, both lists stay empty though the
		// arrays exist.
		assertTrue(off.noticeList.isEmpty() && off.webSiteList.isEmpty());
		assertEquals(0, off.dlgAdPercent);
		AdNotice on = AdNotice.paraseJsonStr("{\"is_show_notice\":true,\"is_show_datasoure\":true,\"contents\":" + items
				+ ",\"websites\":" + items + "}");
		assertEquals(1, on.noticeList.size());
		assertEquals("http://x/a.apk", on.noticeList.get(0).downloadUrl);
		assertEquals(1, on.webSiteList.size());
		AdDialog dlg = AdDialog.paraseJsonStr("{\"contents\":" + items + "}");
		assertEquals(1, dlg.dlgAdList.size());
		assertEquals(3, dlg.dlgAdList.get(0).id);
	}
}
