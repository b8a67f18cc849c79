package com.obnerel.reader.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.Screens;
import com.obnerel.reader.adapter.RecommendAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.NetWorkSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;

/** ActSearch, opened from the store's search button, against the stub book site. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest {
	static final String LONG_KEY = "一二三四五六七八九十十一十二";

	static ActSearch open(ActWeb web) throws Exception {
		web.findViewById(R.id.rl_right_find_book_web).performClick();
		Intent intent = Screens.waitForStart(ActSearch.class, 1000);
		ActSearch act = Robolectric.buildActivity(ActSearch.class, intent).setup().get();
		Screens.settle(1500);
		return act;
	}

	static ListView search(ActSearch act, String key) throws Exception {
		((EditText) act.findViewById(R.id.activity_searchresult_search_edittext)).setText(key);
		act.findViewById(R.id.activity_searchresult_search_button).performClick();
		Screens.settle(1500);
		return (ListView) act.findViewById(R.id.search_result_listview);
	}

	static String word(ActSearch act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void search() throws Exception {
		ActWeb web = StoreTest.openStore();
		ActSearch act = open(web);
		assertFalse(word(act, R.id.hot_word_tv3).isEmpty());
		search(act, "  ");
		assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());
		ListView list = search(act, "风一刀"); // an author
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_name_tv);
		assertEquals("剑影江湖", name.getText().toString());
		assertEquals(0xff333333, name.getCurrentTextColor());
		// a book without an intro drawn into that row leaves no intro behind
		View row = new RecommendAdapter(act, Arrays.asList(new BookWeb())).getView(0, list.getAdapter().getView(0, null, list), list);
		assertEquals("", ((TextView) row.findViewById(R.id.brief_tv)).getText().toString());
		list = search(act, "剑影江湖");
		name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_name_tv);
		assertEquals(0xffff0000, name.getCurrentTextColor());
		// a new search tells the list at once that the old results are gone
		act.findViewById(R.id.activity_searchresult_search_button).performClick();
		assertEquals(list.getAdapter().getCount(), list.getCount());
		Screens.settle(1500);
		assertEquals(View.GONE, act.findViewById(R.id.no_search_result_TV).getVisibility());
		assertEquals(View.GONE, search(act, "无此书名").getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.no_search_result_TV).getVisibility());
		list = search(act, "剑影江湖");
		list.performItemClick(null, 0, 0);
		assertNotNull(Screens.waitForStart(ActChapter.class, 1000));
		for (int i = 0; i < 3; i++)
			search(act, LONG_KEY);
		// the server's most searched word comes first, cut to ten characters
		act = open(web);
		assertEquals(LONG_KEY.substring(0, 10), word(act, R.id.hot_word_tv1));
		// back restores the host in use on entry
		String host = new SPDataUtil(act).getStringValue("web_site"), url = NetWorkSetting.search_URl;
		HostUtil.setUrlHost(RuntimeEnvironment.getApplication(), "http://elsewhere.example/book", "别处");
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(host, new SPDataUtil(act).getStringValue("web_site"));
		assertEquals(url, NetWorkSetting.search_URl);
	}
}
