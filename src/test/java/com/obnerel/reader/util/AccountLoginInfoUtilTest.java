package com.obnerel.reader.util;

import android.app.Application;

import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.sqlite.ProviderWebsites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** LoginInfoUtil: one stored account per site, saved again = updated, read back for the current site. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginInfoUtilTest {

	static LoginInfo info(String site, String uname, String token) {
		LoginInfo info = new LoginInfo();
		info.site_url = site;
		info.uname = uname;
		info.token = token;
		info.scores = 2;
		return info;
	}

	@Test
	public void saveUpdateBySite() {
		Application app = RuntimeEnvironment.getApplication();
		assertNull(LoginInfoUtil.getUserInfo(app));
		LoginInfoUtil.saveUserInfo(app, info("http://a/book", "甲", "t1"));
		LoginInfoUtil.saveUserInfo(app, info("http://b/book", "乙", "t2"));
		LoginInfoUtil.saveUserInfo(app, info("http://a/book", "甲", "t3"));
		assertEquals(2, new ProviderWebsites(app).queryLoginInfoList().size());
		HostUtil.setUrlHost(app, "http://a/book", "A");
		LoginInfo a = LoginInfoUtil.getUserInfo(app);
		assertEquals("甲", a.uname);
		assertEquals("t3", a.token);
		assertEquals(2, a.scores);
		HostUtil.setUrlHost(app, "http://b/book", "B");
		assertEquals("t2", LoginInfoUtil.getUserInfo(app).token);
		HostUtil.setUrlHost(app, "http://c/book", "C");
		assertNull(LoginInfoUtil.getUserInfo(app));
	}
}
