package com.obnerel.reader;

import android.content.Intent;

import com.obnerel.reader.ui.ActMain;
import com.obnerel.reader.ui.ActYsShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The README's start command (not a test: its name is outside surefire's patterns): starts the stub server,
 * launches ActMain as the launcher would, runs the looper until ActYsShelf is shown and saves each screen
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		// The launcher intent gives ActMain the same action and category as a real start.
		ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// Saved straight after setup, before the splash has moved on.
		System.out.println("screen: " + Screens.save(main.get(), "1-ActMain"));
		Intent shelf = Screens.waitForStart(ActYsShelf.class, 20000);
		if (shelf == null)
			throw new AssertionError("ActYsShelf was not started");
		// Robolectric only records the start, so the recorded intent is built into the shelf
		// activity here.
		ActivityController<ActYsShelf> c = Robolectric.buildActivity(ActYsShelf.class, shelf).setup();
		// Three seconds lets the shelf load from the stub server before its screen is saved.
		Screens.settle(3000);
		System.out.println("screen: " + Screens.save(c.get(), "2-ActYsShelf"));
	}
}
