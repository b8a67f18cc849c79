/*
 * Robolectric tests that drive the settings screen, ActSetting, the way a user would and check
 * what it writes, shows and starts. setUp starts StubServer, prepares host constants and the plug
 * config as ActMain does at start, and resets the DownLoadMng singleton so each test gets a
 * download manager tied to its own application. The tests then cover the preference switches and
 * font-size dialog, the update check against the stub, and the share, recommendation and QR-code
 * rows. Each test opens fresh ActSetting instances through open(), so saved preferences are
 * checked by reading them back in a new instance.
 */
package com.obnerel.reader.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.drararia.pushp.utils.DownloadPath;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.componet.plugurl.PlugUrlGetter;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.Screens;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.MyConstants;
import com.obnerel.reader.util.UiHelper;
import com.sybera.actvity.recommend.ActRecommend;
import com.sybera.download.DownLoadMng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformSettingsTest {
	private Application app;

	@Before
	public void setUp() {
		// The server goes up first so the plug-config request below and every request the
		// activities make have something to answer them.
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// as ActMain does at start
		HostUtil.initConstans(app);
		((MyApplication) app).setPlugConfig(PlugUrlGetter.requestPlugUrlAndSave(app, MyConstants.APPOID));
		// Without this reset, a manager built during an earlier test could keep pointing at that
		// test's application.
		resetDownLoadMng();
	}

	/** DownLoadMng is a process singleton: give it this test's application (Robolectric makes one per test). */
	public static void resetDownLoadMng() {
		try {
			// The static field is cleared by reflection, which lets the manager be built again
			// against the current application.
			java.lang.reflect.Field f = DownLoadMng.class.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			// Any reflection failure, such as a renamed field, stops the setup at once instead of
			// letting the tests run with a stale instance.
			throw new IllegalStateException(e);
		}
	}

	private ActSetting open() {
		// setup() runs the activity through create, start, resume and visible, so views are
		// inflated and their listeners attached before the tests click them.
		return Robolectric.buildActivity(ActSetting.class).setup().get();
	}

	/** Version, switches saved at once under the keys the shelf and reader read, font-size dialog. */
	@Test
	public void switchesAndFontSize() {
		ActSetting act = open();
		assertEquals("版本:1.0", ((TextView) act.findViewById(R.id.found_update)).getText().toString());
		((CheckBox) act.findViewById(R.id.checkbox_notify)).setChecked(true);
		((CheckBox) act.findViewById(R.id.checkbox_save_flux)).setChecked(true);
		((CheckBox) act.findViewById(R.id.checkbox_save_shelf)).setChecked(false);
		// A separate SPDataUtil reads the values back, which shows the checkbox listeners save at
		// once without the activity pausing.
		SPDataUtil sp = new SPDataUtil(app);
		// Checking the notify box is what stores true under PREFERENCE_NIGHT.
		assertTrue(sp.getBooleanValue(MyConstants.PREFERENCE_NIGHT));
		// The default passed is true, so this only passes if false was actually written.
		assertFalse(sp.getBooleanValue(MyConstants.PREFERENCE_SAVE_shelfMode, true));
		// A second instance reads the stored values when it starts, so its checkboxes reflect what
		// the first one saved.
		ActSetting again = open();
		assertTrue(((CheckBox) again.findViewById(R.id.checkbox_save_flux)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.checkbox_save_shelf)).isChecked());

		again.findViewById(R.id.clear).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Item index 2 is the third option of the font-size list.
		shadowOf(dlg).clickOnItem(2);
		// The expected size scales with screen density; for example, at 160 dpi rate is 4 and the
		// stored size is 4 * 8 = 32.
		int rate = app.getResources().getDisplayMetrics().densityDpi / 40;
		assertEquals(rate * 8, sp.getIntValue(MyConstants.PREFERENCE_KEY_FONT_SIZE, 0));
		assertEquals(2, sp.getIntValue(MyConstants.PREFERENCE_KEY_FONT_SIZE_SELECT_ITEM, 1));
		assertEquals("大号", ((TextView) open().findViewById(R.id.cache_size)).getText().toString());

		// opened before the plug config is loaded
		((MyApplication) app).setPlugConfig(null);
		// The recommendation entry still shows when no plug config has been loaded yet.
		assertEquals(View.VISIBLE, open().findViewById(R.id.app_recommendation).getVisibility());
	}

	/** Update: the stub's version equals the app's (none), no reply (failure); an older app gets the dialog, which downloads the apk. */
	@Test
	public void update() throws Exception {
		ActSetting act = open();
		act.findViewById(R.id.update).performClick();
		Screens.settle(1500);
		// The stub reports the same version as the installed app, so the check ends with a toast
		// and no dialog.
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		StubServer.stop();
		act.findViewById(R.id.update).performClick();
		Screens.settle(1500);
		// The server is restarted before the assertions so the later steps in this test can reach
		// it again.
		StubServer.start();
		assertEquals("检查更新失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Setting the installed versionCode to 0 makes the stub's version newer, which is what
		// triggers the update dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		act.findViewById(R.id.update).performClick();
		Screens.settle(1500);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dlg);
		DownloadPath.getDownPath(app).mkdirs();
		File apk = new File(DownloadPath.getDownPath(app), "书城小说.apk");
		// Any older file is removed first so the content check below proves that a fresh download
		// happened.
		apk.delete();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(1500);
		// After the download, the app starts an install intent with the apk MIME type.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("reader 1.0 (stub download)\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	/** Share text, app recommendation list, QR code shown from the saved file and made anew by its row. */
	@Test
	public void shareRecommendBarcode() throws Exception {
		// The activity is only built, not set up, because it serves just as a context for saving
		// the barcode image before the real screen opens and loads it.
		UiHelper.createBarcodeToSave(Robolectric.buildActivity(ActSetting.class).get());
		ActSetting act = open();
		assertTrue(((BitmapDrawable) ((ImageView) act.findViewById(R.id.barcode_img)).getDrawable()).getBitmap().getWidth() >= 200);
		assertEquals(View.VISIBLE, act.findViewById(R.id.download_url_tV).getVisibility());

		act.findViewById(R.id.friend_recommendation).performClick();
		// The started intent is a chooser, and the actual share intent is carried inside it as
		// EXTRA_INTENT.
		Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.share_download_url)));

		act.findViewById(R.id.app_web_TV).performClick();
		assertEquals(app.getString(R.string.app_web_url_host), shadowOf(app).getNextStartedActivity().getDataString());

		act.findViewById(R.id.app_recommendation).performClick();
		Intent rec = shadowOf(app).getNextStartedActivity();
		assertEquals(ActRecommend.class.getName(), rec.getComponent().getClassName());
		// The recommendation screen is launched with the exact intent the settings screen started,
		// so it sees the same extras.
		ActRecommend recAct = Robolectric.buildActivity(ActRecommend.class, rec).setup().get();
		Screens.settle(1500);
		// The list is reached by position: the second child of the first child under the content
		// view, so a layout change there breaks this lookup.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) recAct.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// The stub serves two recommended apps.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("听书助手", ((TextView) row.findViewById(com.sybera.R.id.name_tv)).getText().toString());
		row.performClick();
		assertEquals("http://platform.example:8089/platform/download/ting.apk", shadowOf(app).getNextStartedActivity().getDataString());

		// The saved image is deleted first, so the existence check below proves that clicking the
		// row wrote it again.
		new File(ActSaveBarcode.getBarcodeImgSavePath(app)).delete();
		act.findViewById(R.id.barcode_layout).performClick();
		assertTrue(new File(ActSaveBarcode.getBarcodeImgSavePath(app)).exists());
	}
}
