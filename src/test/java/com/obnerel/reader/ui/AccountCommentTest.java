/*
 * Tests ActBookComment against the stub server. 21 comments for book 18 are sent straight through
 * NetDataUtil. The screen should then show 20 rows and load more from its footer, and it should
 * refuse a post when logged out or when the text is blank. A new post should appear first under
 * the current user name. A long press should put that poster into the reply box as a mention. The
 * board, id 0, should show the newest post and open ActChapter for its book. NONE is an empty
 * callback that AccountCenterTest also uses.
 */
package com.obnerel.reader.ui;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cc.appmaker.A281.R;

import com.obnerel.reader.MyApplication;
import com.obnerel.reader.Screens;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.SendCommentInfo;
import com.obnerel.reader.callback.LoginCallback;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.*;

/** ActBookComment: 20 a page and more on pull-up, posting (login, empty text), copy/paste, message board. */
@RunWith(RobolectricTestRunner.class)
public class AccountCommentTest {
	/**
	 * Empty callbacks; the tests poll the stored login state instead.
	 */
	static final LoginCallback NONE = new LoginCallback() {
		public void success(LoginInfo loginInfo) {
		}

		public void failed() {
		}
	};

	/**
	 * Builds the screen with the article id and name extras, and the 800 ms settle lets the first
	 * page arrive.
	 */
	static ActBookComment open(int id, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActBookComment.class);
		intent.putExtra(MyConstants.BOOK_ARTICLE_ID, id).putExtra(MyConstants.BOOK_ARTICLE_NAME, name);
		ActBookComment act = Robolectric.buildActivity(ActBookComment.class, intent).setup().get();
		Screens.settle(800);
		return act;
	}

	/**
	 * Counts only data rows. For example, an adapter of 22 with one header and one footer gives
	 * 20.
	 */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void pagePostCopyPasteAndBoard() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		HostUtil.setUrlHost(app, AccountTest.HOST, "书城小说");
		new AutoRegisterTask(app, NONE).execute();
		LoginInfo user = null;
		for (int i = 0; i < 50 && user == null; i++) {
			Screens.settle(100);
			user = LoginInfoUtil.getUserInfo(app);
		}
		// 21 posts, one more than a page, so loading more has something to add.
		for (int i = 0; i < 21; i++) {
			SendCommentInfo info = new SendCommentInfo();
			info.userid = user.userid;
			info.uname = user.uname;
			info.arcid = "18";
			info.msg = "第" + i + "条";
			assertEquals("success", NetDataUtil.sendComment(app, NetWorkSetting.ADD_COMMENT_URL, info).message);
		}
		// Marks the user logged out while the user info stays stored, so the first post is
		// refused.
		LoginInfoUtil.saveLoginStates(app, false);

		ActBookComment act = open(18, "书18");
		ListView list = (ListView) act.findViewById(R.id.book_comment_listview);
		assertEquals(20, rows(list));
		// The last adapter position is the footer, and its first child is the control that loads
		// the next page.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		Screens.settle(800);
		assertTrue(rows(list) > 20);

		EditText edit = (EditText) act.findViewById(R.id.content_reply_edit);
		edit.setText("好看");
		act.findViewById(R.id.content_reply_btn).performClick();
		assertEquals("请先 登录！", ShadowToast.getTextOfLatestToast());
		new LoginTask(app, user.uname, "123456", NONE).execute();
		Screens.settle(800);
		// A text of only spaces counts as empty.
		edit.setText("  ");
		act.findViewById(R.id.content_reply_btn).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		// The name is changed locally, so the posted comment must carry the new name.
		LoginInfoUtil.modifyUserName(app, "小红");
		edit.setText("好看");
		act.findViewById(R.id.content_reply_btn).performClick();
		Screens.settle(1000);
		// After a successful post the box is cleared and the list goes back to one page of 20,
		// with the new post at the top.
		assertEquals("", edit.getText().toString());
		assertEquals(20, rows(list));
		CommentBean top = (CommentBean) list.getAdapter().getItem(1);
		assertEquals("小红", top.poster);
		assertEquals("好看", top.posttext);

		// Calls the long-click listener directly for position 1, then a long press on the reply
		// box fills it with "@" and that poster's name.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		edit.performLongClick();
		assertEquals("@小红", edit.getText().toString());

		// Id 0 opens the board.
		ActBookComment board = open(0, "书评区");
		ListView boardList = (ListView) board.findViewById(R.id.book_comment_listview);
		assertEquals("好看", ((CommentBean) boardList.getAdapter().getItem(1)).posttext);
		// Tapping the board entry opens ActChapter and sets the app's current book to article 18.
		boardList.performItemClick(null, 1, 1);
		assertNotNull(Screens.waitForStart(ActChapter.class, 1000));
		assertEquals(18, ((MyApplication) app).getCurrentBook().articleID);
	}
}
