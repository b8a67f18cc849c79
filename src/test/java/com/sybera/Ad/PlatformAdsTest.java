package com.sybera.Ad;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.baidu.mobads.AdView;
import com.drararia.pushp.utils.DownloadPath;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.componet.plugurl.PlugUrlGetter;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.Screens;
import com.obnerel.reader.ui.ActSetting;
import com.obnerel.reader.ui.PlatformSettingsTest;
import com.obnerel.reader.ui.ActWeb;
import com.obnerel.reader.ui.ActYsShelf;
import com.obnerel.reader.util.AdUtil;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.MyConstants;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.views.ADViewGallery;
import com.sybera.Ad.views.ADViewListItem;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.UniAdLayout;
import com.sybera.widget.webview.ActWebview;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformAdsTest {
	private Application app;
	private UpdateBean config;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		HostUtil.initConstans(app);
		config = PlugUrlGetter.requestPlugUrlAndSave(app, MyConstants.APPOID);
		((MyApplication) app).setPlugConfig(config);
		HostUtil.setUrlHost(app, PlugUrlGetter.getPlugUrl(app, MyConstants.DEFAULT_URL_HOST), "书城小说");
		PlatformSettingsTest.resetDownLoadMng();
	}

	private int reports() throws Exception {
		return new JSONObject(HttpDoRequest.getInstance(app).doGetRequest(HttpDoRequest.PLATFORM_URL + "/report", null)).getInt("count");
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Shelf notice line opens its page in ActWebview; store banners: a page opens ActWebview, an .apk is downloaded. */
	@Test
	public void noticeAndBanners() throws Exception {
		ActYsShelf shelf = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		Screens.settle(3000);
		TextView notice = (TextView) shelf.findViewById(R.id.notice_tv);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals("新书《大唐长安夜》连载中，快来追读！", notice.getText().toString());
		while (next() != null) {
		}
		notice.performClick();
		Intent web = next();
		assertEquals(ActWebview.class.getName(), web.getComponent().getClassName());
		assertEquals("http://ads.example:8089/find", web.getStringExtra("webview_url"));

		ActWeb store = Robolectric.buildActivity(ActWeb.class).setup().get();
		Screens.settle(2000);
		while (next() != null) {
		}
		store.findViewById(R.id.one_ad_img).performClick();
		assertEquals(ActWebview.class.getName(), next().getComponent().getClassName());
		File apk = new File(DownloadPath.getDownPath(app), "阅读器新版.apk");
		apk.getParentFile().mkdirs();
		apk.delete();
		store.findViewById(R.id.two_ad_img).performClick();
		Screens.settle(1500);
		assertTrue(apk.exists());
		assertEquals("application/vnd.android.package-archive", next().getType());
	}

	/** Own ads fill from the ad server's positions and ads; a tap opens the action URL and reports the click. */
	@Test
	public void ownAdsFillAndOpen() throws Exception {
		AdUtil.initAdList(app);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ADViewGallery gallery = new ADViewGallery(act);
		AdInfo bottom = new AdInfo();
		bottom.adid = AdStroeDatas.getBottomAds().get(0).getPositionShowAdId();
		gallery.showAd(app, bottom, "list_bottom");
		ADViewListItem item = new ADViewListItem(act);
		AdInfo first = new AdInfo();
		first.adid = AdStroeDatas.getFirstShowAds().get(0).getPositionShowAdId();
		item.showAd(app, first, "list_first");
		Screens.settle(1500);
		assertEquals("ad", bottom.adtype);
		assertEquals("听书助手", ((TextView) item.findViewById(com.sybera.R.id.text_ad)).getText().toString());
		int reports = reports();
		gallery.findViewById(com.sybera.R.id.img_ad).performClick();
		assertEquals("http://ads.example:9090/find", next().getDataString());
		item.findViewById(com.sybera.R.id.img_ad).performClick();
		assertEquals(first.adactionurl, next().getDataString());
		Screens.settle(1000);
		assertEquals(reports + 3, reports());

		// A recycled row shown another ad before its fetch returns keeps that ad; its button opens it.
		AdInfo again = new AdInfo();
		again.adid = first.adid;
		item.showAd(app, again, "list_first");
		item.showAd(app, bottom, "list_bottom");
		Screens.settle(1500);
		assertEquals("护眼模式", ((TextView) item.findViewById(com.sybera.R.id.text_ad)).getText().toString());
		item.findViewById(com.sybera.R.id.btn_ad).performClick();
		assertEquals(bottom.adactionurl, next().getDataString());
	}

	/** Baidu banner and interstitial follow the plug config. */
	@Test
	public void baiduFollowsConfig() throws Exception {
		ActSetting act = Robolectric.buildActivity(ActSetting.class).setup().get();
		UniAdLayout layout = (UniAdLayout) act.findViewById(ResUtil.getId(app, "uniAdLayout"));
		assertEquals(View.VISIBLE, layout.getAdView().getVisibility());
		BDADUtil util = new BDADUtil();
		util.showBannerAd(layout.getAdView(), null);
		assertEquals(View.GONE, layout.getAdView().getVisibility());

		config.bShowBaiduAD = false;
		util.showChaPinAd(act, new Handler(), config);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertNull(ShadowDialog.getLatestDialog());
		config.bShowBaiduAD = true;
		util.showChaPinAd(act, new Handler(), config);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		assertTrue(((android.view.ViewGroup) dlg.findViewById(android.R.id.content)).getChildAt(0) instanceof AdView);
	}
}
