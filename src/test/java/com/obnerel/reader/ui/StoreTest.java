package com.obnerel.reader.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.reader.MyApplication;
import com.obnerel.reader.Screens;
import com.obnerel.reader.bean.BookWeb;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.bean.AdPosition;
import com.sybera.widget.webview.ActWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The store (ActWeb: recommend, top and category pages) against the stub book site. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	static final List<String> GIRLS = Arrays.asList("宋朝小书生", "龙渊之门", "锦绣医妃", "午夜电台", "你好，晚风", "凤栖梧桐",
			"城南旧事新编", "庶女当家", "桃花剑心");

	/** The app's own start (ActMain: ad positions, plug config, book host) up to the shelf, then the store. */
	static ActWeb openStore() throws Exception {
		StubServer.start();
		Robolectric.buildActivity(ActMain.class).setup();
		assertNotNull(Screens.waitForStart(ActYsShelf.class, 20000));
		ActWeb act = Robolectric.buildActivity(ActWeb.class).setup().get();
		Screens.settle(2000);
		return act;
	}

	static LinearLayout section(ActWeb act, int id) {
		return (LinearLayout) act.findViewById(id).findViewById(R.id.parent_layout);
	}

	static String name(View row) {
		return ((TextView) row.findViewById(R.id.book_name_tv)).getText().toString();
	}

	/** Lets the list rest with its footer (the row after the adapter's last) in view, as a user's scroll does. */
	static void restOnFooter(ListView lv) {
		AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
		int rows = lv.getAdapter().getCount();
		l.onScroll(lv, rows - 5, 5, rows);
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void recommendPage() throws Exception {
		ActWeb act = openStore();
		// random page 2-6: 18 books + the list_notfirst ad rows; sections of 4, 4, 4 and the rest
		assertEquals(4, section(act, R.id.vpager_recommend_child1).getChildCount());
		assertEquals(4, section(act, R.id.vpager_recommend_child3).getChildCount());
		assertEquals(6 + AdStroeDatas.getNotFirstShowAds().size(), section(act, R.id.vpager_recommend_child4).getChildCount());
		// the list_notfirst ad row (index 5) shows the ad view, not a book, and opens no book page
		View ad = section(act, R.id.vpager_recommend_child2).getChildAt(1);
		assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_listitem).getVisibility());
		assertEquals(View.GONE, ad.findViewById(R.id.content_layout).getVisibility());
		ad.performClick();
		assertNull(Screens.waitForStart(ActChapter.class, 500));
		act.findViewById(R.id.wommenBtn).performClick();
		Screens.settle(1500);
		LinearLayout first = section(act, R.id.vpager_recommend_child1);
		assertTrue(GIRLS.contains(name(first.getChildAt(0))));
		assertEquals(6 + AdStroeDatas.getFirstShowAds().size(), section(act, R.id.vpager_recommend_child4).getChildCount());
		act.findViewById(R.id.manBtn).performClick();
		Screens.settle(1500);
		first = section(act, R.id.vpager_recommend_child1);
		String book = name(first.getChildAt(0));
		assertFalse(GIRLS.contains(book));
		first.getChildAt(0).performClick();
		assertNotNull(Screens.waitForStart(ActChapter.class, 1000));
		assertEquals(book, ((MyApplication) RuntimeEnvironment.getApplication()).getCurrentBook().articlename);
		// banners 1 and 2 (an apk) shown; the first 6 s tick shows them again, the second banners 2 and 3
		shadowOf(Looper.getMainLooper()).idleFor(12, TimeUnit.SECONDS);
		act.findViewById(R.id.two_ad_img).performClick();
		Intent web = Screens.waitForStart(ActWebview.class, 1000);
		assertTrue(web.getStringExtra("webview_url").endsWith("/find"));
		// closing the store stops the rotation: 6 s later the second banner is still banner 3
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(act);
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		act.findViewById(R.id.two_ad_img).performClick();
		assertNotNull(Screens.waitForStart(ActWebview.class, 1000));
	}

	@Test
	public void topPage() throws Exception {
		ActWeb act = openStore();
		act.findViewById(R.id.title_two_tv).performClick();
		Screens.settle(2000);
		ListView lv = (ListView) act.findViewById(R.id.web_viewpager).findViewById(R.id.category_detail_listview);
		assertEquals(View.VISIBLE, lv.getVisibility());
		int rows = 18 + AdStroeDatas.getFirstShowAds().size() + 1; // books, own ad rows, the footer
		assertEquals(rows, lv.getAdapter().getCount());
		for (AdPosition pos : AdStroeDatas.getFirstShowAds())
			assertEquals("ad", ((BookWeb) lv.getAdapter().getItem(pos.getPositionIndex())).adtype);
		TextView foot = (TextView) shadowOf(lv).getFooterViews().get(0);
		assertEquals("加载中...", foot.getText().toString());
		restOnFooter(lv);
		Screens.settle(1500);
		assertEquals("已加载到最后一页", foot.getText().toString());
		assertEquals(rows, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		assertNotNull(Screens.waitForStart(ActChapter.class, 1000));
	}

	@Test
	public void categoryPage() throws Exception {
		ActWeb act = openStore();
		act.findViewById(R.id.title_three_tv).performClick();
		Screens.settle(1500);
		ListView cats = (ListView) act.findViewById(R.id.category_listview);
		ListView books = (ListView) ((View) cats.getParent()).findViewById(R.id.category_detail_listview);
		assertEquals(View.VISIBLE, cats.getVisibility());
		assertEquals(6, cats.getAdapter().getCount());
		cats.performItemClick(null, 0, 0); // 玄幻奇幻, sortid 1
		Screens.settle(1500);
		assertEquals(View.GONE, cats.getVisibility());
		int rows = books.getAdapter().getCount();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows - 1; i++) { // the footer is the last row
			BookWeb b = (BookWeb) books.getAdapter().getItem(i);
			if (!"ad".equals(b.adtype))
				names.add(b.articlename);
		}
		Collections.sort(names);
		assertEquals(Arrays.asList("万古神帝录", "星河剑主", "龙渊之门"), names);
		restOnFooter(books);
		Screens.settle(1500);
		assertEquals("已加载到最后一页", ((TextView) shadowOf(books).getFooterViews().get(0)).getText().toString());
		assertEquals(rows, books.getAdapter().getCount());
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.VISIBLE, cats.getVisibility());
		assertEquals(6, cats.getAdapter().getCount());
		assertFalse(act.isFinishing());
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
	}
}
