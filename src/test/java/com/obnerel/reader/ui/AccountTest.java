/*
 * Checks the shelf screen's account flow against the stub server at HOST. The first start
 * auto-registers and stores the login under HOST, and a second start logs the same user back in
 * with a new token. The nickname editor refuses blank input and hides its button after one
 * confirmed rename. Each user-centre entry queues the expected intent. The first shelf instance
 * and its views are still used after the second instance is built.
 */
package com.obnerel.reader.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.reader.Screens;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.sqlite.ProviderWebsites;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.MyConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shelf start: auto-register, log back in with the saved name, user centre, nickname changed once, comment areas and discover link. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The stub server's book host, which the other account tests also use.
	 */
	static final String HOST = "http://localhost:8089/book";

	@Test
	public void shelfRegistersThenLogsBackInAndRenamesOnce() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		HostUtil.setUrlHost(app, HOST, "书城小说");
		ActYsShelf shelf = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		Screens.settle(1500);
		// Login info is stored per host, so it is queried by HOST.
		LoginInfo first = new ProviderWebsites(app).queryLoginInfo(HOST);
		assertTrue(first.uname.startsWith("书友"));
		assertTrue(LoginInfoUtil.isLogined(app));
		TextView nick = (TextView) shelf.findViewById(R.id.tv_nickname);
		assertEquals(first.uname, nick.getText().toString());
		assertEquals("Lv 0", ((TextView) shelf.findViewById(R.id.tv_level)).getText().toString());
		assertEquals("积分:0", ((TextView) shelf.findViewById(R.id.tv_exp)).getText().toString());

		// 再次启动：用保存的用户名和 123456 登录，同一账号，新 token
		Robolectric.buildActivity(ActYsShelf.class).setup();
		Screens.settle(1500);
		LoginInfo again = LoginInfoUtil.getUserInfo(app);
		assertEquals(first.uname, again.uname);
		assertNotEquals(first.token, again.token);

		Button btn = (Button) shelf.findViewById(R.id.bt_edit_nickname);
		EditText edit = (EditText) shelf.findViewById(R.id.et_nickname);
		btn.performClick();
		assertEquals(View.VISIBLE, edit.getVisibility());
		// Spaces around an '@' are refused as an empty name.
		edit.setText(" @ ");
		btn.performClick();
		assertEquals("新用户名不能为空!", ShadowToast.getTextOfLatestToast());
		edit.setText("小明");
		btn.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(100);
		assertEquals("小明", nick.getText().toString());
		// The edit button is hidden after one rename.
		assertEquals(View.GONE, btn.getVisibility());

		// 用户中心：两个评论区与“发现”链接（广告服务器给出的 find 地址）
		while (shadowOf(app).getNextStartedActivity() != null) ;
		shelf.findViewById(R.id.comments_layout).performClick();
		assertEquals(45330, shadowOf(app).getNextStartedActivity().getIntExtra(MyConstants.BOOK_ARTICLE_ID, -1));
		shelf.findViewById(R.id.book_friend_layout).performClick();
		// The friends entry opens the comment screen with article id 0, the board.
		assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra(MyConstants.BOOK_ARTICLE_ID, -1));
		shelf.findViewById(R.id.fans_help_layout).performClick();
		Intent find = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, find.getAction());
		// The third entry opens a VIEW intent whose address ends in "/find".
		assertTrue(find.getDataString().endsWith("/find"));
	}
}
