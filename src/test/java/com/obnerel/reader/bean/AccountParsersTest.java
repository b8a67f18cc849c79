/*
 * Each parser is called statically on a raw reply; well-formed cases check field mapping, and
 * loops over bad strings check that fields stay empty strings or lists stay empty.
 */
package com.obnerel.reader.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The account and comment parsers: text around the JSON, failure replies, bad replies never null. */
@RunWith(RobolectricTestRunner.class)
public class AccountParsersTest {

	@Test
	public void loginInfo() {
		// Wrapping in <pre> tags shows the object is found inside surrounding text.
		LoginInfo ok = LoginInfo.paraseJsonStr("<pre>{\"status\":\"success\",\"uname\":\"书友1\",\"scores\":3,"
				+ "\"experience\":7,\"userid\":\"42\",\"token\":\"t\",\"secret\":\"s\"}</pre>");
		assertEquals("success", ok.status);
		assertEquals("书友1", ok.uname);
		assertEquals(3, ok.scores);
		assertEquals(7, ok.experience);
		assertEquals("42", ok.userid);
		assertEquals("s", ok.secret);
		LoginInfo fail = LoginInfo.paraseJsonStr("{\"status\":\"fail\",\"reason\":\"密码错误\"}");
		assertEquals("fail", fail.status);
		assertEquals("密码错误", fail.reason);
		// Null, empty, plain text and a truncated object each give an object with empty status and
		// reason.
		for (String bad : new String[] { null, "", "Bad Gateway", "{status" }) {
			LoginInfo info = LoginInfo.paraseJsonStr(bad);
			assertEquals("", info.status);
			assertEquals("", info.reason);
		}
	}

	@Test
	public void commentAndResultOnBadReplies() {
		// {} and {"data":"x"} are valid objects without a usable data array; [] is a top-level
		// array.
		for (String bad : new String[] { null, "", "<html>", "{}", "{\"data\":\"x\"}", "[]" }) {
			assertTrue(CommentBean.paraseJsonStr(bad).isEmpty());
			ResultBean r = ResultBean.paraseJsonStr(bad);
			assertEquals("", r.message);
			assertEquals("", r.reason);
		}
		// a bad item ends the list: the rows before it are kept
		assertEquals(1, CommentBean.paraseJsonStr("{\"data\":[{\"poster\":\"a\",\"posttime\":5,\"articleid\":7},3,{}]}").size());
		// Keys differ from fields: pic maps to picUrl, and size is read as a long.
		CommentBean c = CommentBean.paraseJsonStr("{\"data\":[{\"poster\":\"a\",\"posttime\":5,\"pic\":\"p\",\"articleid\":7,\"size\":9}]}").get(0);
		assertEquals("a", c.poster);
		assertEquals(5, c.posttime);
		assertEquals("p", c.picUrl);
		assertEquals(7, c.articleid);
		assertEquals(9L, c.size);
		ResultBean fail = ResultBean.paraseJsonStr("{\"message\":\"fail\",\"reason\":\"token invalid\"}");
		assertEquals("fail", fail.message);
		assertEquals("token invalid", fail.reason);
	}
}
