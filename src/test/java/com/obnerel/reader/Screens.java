package com.obnerel.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: run the main looper until an activity is started, and save a screen as PNG. */
public class Screens {

	/** Idles the main looper (background threads go on) until the app starts an activity of the given class. */
	public static Intent waitForStart(Class<? extends Activity> cls, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// Only the main looper is run here. Background threads keep going on their own, hence
			// the sleep and retry.
			shadowOf(Looper.getMainLooper()).idle();
			// Each started activity is taken once, so starts of other classes are skipped and not
			// seen again.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()))
				return next;
			Thread.sleep(50);
		}
		// Null on timeout, which callers turn into a failure.
		return null;
	}

	/** Idles the main looper for the given time so that background work can post its results. */
	public static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	public static File save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A view never laid out has size 0. Then 480x800 is used, and the root is measured and
		// laid out by hand.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
