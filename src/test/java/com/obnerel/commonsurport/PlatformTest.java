/*
 * Robolectric tests of app-wide behaviour, with StubServer started before each: the start-up path
 * from ActMain to ActYsShelf, the crash handler, and QR code saving. Start-up is judged by the
 * server's report count, the saved config and preferences, and the barcode file.
 */
package com.obnerel.commonsurport;

import android.app.Activity;
import android.app.Application;

import cc.appmaker.A281.R;

import com.obnerel.barcodeencode.MainActivity;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.componet.plugurl.PlugUrlGetter;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.Screens;
import com.obnerel.reader.ui.ActMain;
import com.obnerel.reader.ui.ActYsShelf;
import com.obnerel.reader.util.UiHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private Application app;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Reports counted by the platform so far (this call is one more). */
	private int reports() throws Exception {
		return new JSONObject(HttpDoRequest.getInstance(app).doGetRequest(HttpDoRequest.PLATFORM_URL + "/report", null)).getInt("count");
	}

	/** Start: config and splash URL saved, host from the config, QR code saved, page time reported. */
	@Test
	public void startSavesConfigAndReports() throws Exception {
		// Each reports() call is itself counted, so the later difference includes one count from
		// the second call.
		int before = reports();
		ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
		assertNotNull(Screens.waitForStart(ActYsShelf.class, 20000));
		// Pausing ActMain is where the page-time report is expected; settle lets that request
		// finish and post back.
		main.pause();
		Screens.settle(1000);
		assertTrue(reports() - before >= 2);
		assertEquals(10, PlugUrlGetter.getSavedConfig(app).score);
		// The URL comes from the saved config, not the "none" default passed in.
		assertEquals("http://platform.example:8089/book", PlugUrlGetter.getPlugUrl(app, "none"));
		assertEquals(10, ((MyApplication) app).getPlugConfig().score);
		assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app).contains("SPLASH_URL"));
		assertTrue(new File(ActSaveBarcode.getBarcodeImgSavePath(app)).exists());
	}

	/** An uncaught exception is appended to the crash log and handed on to the previous default handler. */
	@Test
	public void crashLoggedAndHandedOn() throws Exception {
		final List<Throwable> seen = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before CrashHandler.init so it is recorded as the handler to hand on to,
		// letting the test see the exception.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				seen.add(e);
			}
		});
		try {
			CrashHandler.getInstance().init(app);
			Thread t = new Thread() {
				@Override
				public void run() {
					throw new IllegalStateException("boom-7");
				}
			};
			t.start();
			// join returns after the thread has died, by which time its uncaught-exception
			// handlers have run.
			t.join();
		} finally {
			// Restoring in finally keeps later tests on the original process-wide handler whatever
			// happens above.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertEquals("boom-7", seen.get(0).getMessage());
		String log = new String(Files.readAllBytes(new File(MyFilesManager.getLogPath(app) + "crash.log").toPath()), "UTF-8");
		assertTrue(log.contains("IllegalStateException: boom-7"));
	}

	/** Barcode demo: its button encodes its URL; the start-up QR code is remade at most three times. */
	@Test
	public void barcode() {
		Activity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		File file = new File(ActSaveBarcode.getBarcodeImgSavePath(app));
		// Deleted first so exists() proves the click wrote the file anew.
		file.delete();
		act.findViewById(R.id.encode_btn).performClick();
		assertTrue(file.exists());

		for (int i = 0; i < 4; i++) {
			file.delete();
			UiHelper.createBarcodeToSave(act);
			// i < 3 holds for i = 0, 1, 2, so the fourth call must leave no file behind.
			assertEquals("creation " + i, i < 3, file.exists());
		}
	}
}
