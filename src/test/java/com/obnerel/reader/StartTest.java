package com.obnerel.reader;

import com.obnerel.reader.ui.ActMain;
import com.obnerel.reader.ui.ActYsShelf;
import com.obnerel.reader.util.NetWorkSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The splash fetches the plug config, sets the book-site host from it and opens the shelf. */
	@Test
	public void splashSetsHostAndOpensShelf() throws Exception {
		// Both the plug config and the host come from the stub server.
		StubServer.start();
		Robolectric.buildActivity(ActMain.class).setup();
		// 20 s bounds the wait for the splash's background fetch.
		assertNotNull(Screens.waitForStart(ActYsShelf.class, 20000));
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertNotNull(app.getPlugConfig());
		// the stub platform answers with its own address, not the default_url_host setting
		assertEquals("http://platform.example:8089/book", NetWorkSetting.URL_HOST);
		// CHAPTER_URL must follow the host, so it has to be rebuilt when the config sets URL_HOST.
		assertEquals(NetWorkSetting.URL_HOST + "/detail.php", NetWorkSetting.CHAPTER_URL);
		assertEquals(1, app.getPlugConfig().pointswitch);
	}
}
