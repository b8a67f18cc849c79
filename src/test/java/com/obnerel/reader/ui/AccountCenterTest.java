/*
 * Tests ActCenter and ActLoginChild against the stub server, together with the reading-menu item
 * that adds a book to the cloud shelf. register points the host at the stub, starts
 * auto-registration and polls the stored user info. loginForm opens the login activity from the
 * intent ActCenter queued and returns its form, whose fields the tests reach by child position.
 * The first test walks the guest view, logout, register checks, a successful register, a wrong
 * then a right password, and receiver removal on destroy. The second covers the login requirement,
 * adding to the shelf, a double refresh, the comment count and a stale token.
 */
package com.obnerel.reader.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.reader.Screens;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.SendCommentInfo;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.task.AutoRegisterTask;
import com.obnerel.reader.task.LoginTask;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.MyConstants;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** ActCenter with ActLoginChild (login, register, logout, the three pages) and the cloud shelf fed by the reader's menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

	/**
	 * Polls up to 50 times with 100 ms settles, about 5 s in all, and returns null if no user info
	 * was stored in that time.
	 */
	static LoginInfo register(Application app) throws Exception {
		HostUtil.setUrlHost(app, AccountTest.HOST, "书城小说");
		new AutoRegisterTask(app, AccountCommentTest.NONE).execute();
		LoginInfo user = null;
		for (int i = 0; i < 50 && user == null; i++) {
			Screens.settle(100);
			user = LoginInfoUtil.getUserInfo(app);
		}
		return user;
	}

	static String text(ActCenter act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Opens ActLoginChild from the started intent; returns its form (title, name, password, email, login, register). */
	static ViewGroup loginForm() throws Exception {
		// Waits up to 1000 ms for ActCenter to queue the ActLoginChild intent and fails if none
		// arrives.
		Intent intent = Screens.waitForStart(ActLoginChild.class, 1000);
		assertNotNull(intent);
		ActLoginChild act = Robolectric.buildActivity(ActLoginChild.class, intent).setup().get();
		// Child order in the form: 0 title, 1 name, 2 password, 3 email, 4 login, 5 register.
		return (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void fill(ViewGroup form, String name, String pwd, String email) {
		((EditText) form.getChildAt(1)).setText(name);
		((EditText) form.getChildAt(2)).setText(pwd);
		((EditText) form.getChildAt(3)).setText(email);
	}

	@Test
	public void loginRegisterPagesLogout() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		LoginInfo guest = register(app);
		ActivityController<ActCenter> c = Robolectric.buildActivity(ActCenter.class).setup();
		ActCenter center = c.get();
		// After this click the centre shows the auto-registered guest's name, cloud-shelf text, a
		// guess list of more than one item and the comment list.
		center.findViewById(R.id.guess_btn).performClick();
		Screens.settle(1000);
		assertEquals("用户名:" + guest.uname, text(center, R.id.account_username_TV));
		assertEquals(View.VISIBLE, center.findViewById(R.id.shelf_result_TV).getVisibility());
		assertTrue(((ListView) center.findViewById(R.id.guess_listview)).getAdapter().getCount() > 1);
		assertEquals(View.VISIBLE, center.findViewById(R.id.comment_listview).getVisibility());

		center.findViewById(R.id.login_out_TV).performClick();
		assertEquals(View.VISIBLE, center.findViewById(R.id.center_login_register_layout).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.center_logined_layout).getVisibility());
		center.findViewById(R.id.register_btn).performClick();
		// Pausing here and resuming after the form closes is what makes the centre show the new
		// login state.
		c.pause();
		ViewGroup form = loginForm();
		// The register form opens prefilled with the guest's name.
		assertEquals(guest.uname, ((EditText) form.getChildAt(1)).getText().toString());
		// The first register click only reveals the email field; the later clicks submit the form.
		form.getChildAt(5).performClick();
		assertEquals(View.VISIBLE, form.getChildAt(3).getVisibility());
		// The nanoTime suffix gives each run a different name, so a name already on the stub
		// server is not reused.
		String name = "读者" + System.nanoTime() % 1000000;
		fill(form, name, "abc", "");
		form.getChildAt(5).performClick();
		// The 3-character password is refused before the email is checked.
		assertEquals("密码不能少于6位!", ShadowToast.getTextOfLatestToast());
		fill(form, name, "secret1", "bad");
		form.getChildAt(5).performClick();
		assertEquals("邮箱格式不正确!", ShadowToast.getTextOfLatestToast());
		fill(form, name, "secret1", "a@b.cn");
		form.getChildAt(5).performClick();
		Screens.settle(800);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		c.resume();
		assertEquals("用户名:" + name, text(center, R.id.account_username_TV));

		center.findViewById(R.id.login_out_TV).performClick();
		center.findViewById(R.id.login_btn).performClick();
		c.pause();
		form = loginForm();
		fill(form, name, "secret2", "");
		form.getChildAt(4).performClick();
		Screens.settle(800);
		assertEquals("登录失败,密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login leaves the app logged out.
		assertFalse(LoginInfoUtil.isLogined(app));
		fill(form, name, "secret1", "");
		form.getChildAt(4).performClick();
		Screens.settle(800);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		c.resume();
		assertEquals(View.VISIBLE, center.findViewById(R.id.center_logined_layout).getVisibility());
		c.pause().stop().destroy();
		// Destroying the centre must also unregister its auto-register receiver.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(MyConstants.ACTION_AUTO_REGISTER)));
	}

	/** Reading menu item 1 (加入云书架), clicked in the menu grid. */
	static void addToCloudShelf(ActReading reading) throws Exception {
		// Opens the menu dialog by calling showMenuDlg directly, then clicks grid item 1.
		reading.showMenuDlg();
		((GridView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, 1, 1);
		Screens.settle(800);
	}

	@Test
	public void readingMenuAddsToCloudShelf() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		LoginInfo user = register(app);
		// The user info stays stored but is marked logged out, so the first add is refused.
		LoginInfoUtil.saveLoginStates(app, false);
		Intent intent = new Intent(app, ActReading.class).putExtra("bookid", 5).putExtra("bookName", "逍遥仙途")
				.putExtra("chapter", 501).putExtra("sortid", 2);
		ActReading reading = Robolectric.buildActivity(ActReading.class, intent).setup().get();
		Screens.settle(800);
		addToCloudShelf(reading);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// Logs in with the password the auto-registered account is expected to have, then retries
		// the add.
		new LoginTask(app, user.uname, "123456", AccountCommentTest.NONE).execute();
		Screens.settle(800);
		addToCloudShelf(reading);
		assertEquals("添加到云书架成功!", ShadowToast.getTextOfLatestToast());
		SendCommentInfo info = new SendCommentInfo();
		info.userid = user.userid;
		info.arcid = "5";
		info.msg = "好看";
		// Posts a comment for book 5 so the centre's comment list has something to load.
		assertEquals("success", NetDataUtil.sendComment(app, NetWorkSetting.ADD_COMMENT_URL, info).message);
		ActCenter center = Robolectric.buildActivity(ActCenter.class).setup().get();
		Screens.settle(800);
		// 刷新 tapped twice: the first tap's pages, still loading, are not added to the second's
		center.findViewById(R.id.refresh_TV).performClick();
		center.findViewById(R.id.refresh_TV).performClick();
		Screens.settle(800);
		ListView shelf = (ListView) center.findViewById(R.id.cloud_shelf_listview);
		assertEquals(5, ((BookWeb) shelf.getAdapter().getItem(0)).articleID);
		assertEquals(2, shelf.getAdapter().getCount());
		ListView comments = (ListView) center.findViewById(R.id.comment_listview);
		// The comment list must hold exactly one more entry than the server returns for page "0".
		assertEquals(NetDataUtil.getMyComments(app, NetWorkSetting.GET_COMMENT_URL, "0").size() + 1, comments.getAdapter().getCount());

		// a login elsewhere gives a new token: the stored one is refused with the server's reason
		NetDataUtil.login(app, user.uname, "123456");
		addToCloudShelf(reading);
		assertEquals("添加到云书架失败,token invalid", ShadowToast.getTextOfLatestToast());
	}
}
