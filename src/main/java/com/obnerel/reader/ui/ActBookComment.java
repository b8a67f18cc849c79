/*
 * Shows the comments for one article in a pull-to-load list and lets a logged-in user post a new
 * one. The article ID and name come from the intent, and ID "0" switches to message-board mode,
 * where tapping a row opens that row's book. refreshData fetches page mPage on a worker thread and
 * posts the result back through mHandler, whose runnable appends the page to mComments, advances
 * mPage and stops the list's loading indicators. refresh resets to page 0 before fetching, and a
 * successful post calls refresh so the new comment appears. onCreate shows the ads after the views
 * and list are set up.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.System_UI;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.CommentAdapter;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.ResultBean;
import com.obnerel.reader.bean.SendCommentInfo;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;
import com.obnerel.reader.util.UiHelper;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.bean.AdPosition;
import com.sybera.Ad.views.ADViewGallery;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.UniAdLayout;
import com.sybera.widget.CustomProgressBar;
import com.sybera.widget.xlistview.view.XListView;

import java.util.ArrayList;

/**
 * 某一本书的评论页
 */
public class ActBookComment extends Activity implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Created in onCreate on the UI thread, so runnables posted from the fetch and post worker
	 * threads run back on the UI thread.
	 */
	private Handler mHandler;
	private XListView mCommentListview;
	private CustomProgressBar mProgressBar;

	private ArrayList<CommentBean> mComments;
	private CommentAdapter mAdapter;

	/**
	 * Zero-based page index sent with the next fetch; advanced only after a page has been handled,
	 * and set back to 0 by refresh.
	 */
	private int mPage=0;
	/**
	 * Set when a fetch starts and cleared when its result is handled, both on the UI thread, so
	 * only one fetch runs at a time.
	 */
	private boolean isRefreshing = false;
	/**
	 * Counts refresh() calls, so a fetch that was running when the list was reset drops its page.
	 */
	private int mRefreshCount = 0;

	EditText mCommentEdit;
	/**
	 * Guards doSummit, so a second tap while a post is in flight only shows a wait toast.
	 */
	boolean bSummiting = false;
	SPDataUtil mSpDataUtil;

	private String mArticleName;
	/**
	 * Kept as a string because it goes both into the fetch request and into SendCommentInfo.arcid.
	 */
	private String mArticleID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_book_comment);

		mHandler = new Handler();
		mSpDataUtil = new SPDataUtil(this);


		getIntentData();

		initViews();

		initListview();
		initAd();

		// Loads the first page (mPage is 0); initListview must already have run because the result
		// is written into mComments and mAdapter.
		refreshData(mArticleID);

        //百度广告
        UiHelper.showBaiDuIconAD(this);
        showAd();
	}

    @Override
    protected void onResume() {
        super.onResume();
        YJRAnalysis.onResume_addActBegin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJRAnalysis.onPause_addActEnd(this);
    }

    private void showAd() {
        //显示广告
        UpdateBean config = ((MyApplication) getApplicationContext()).getPlugConfig();
        // Pop-up ads are considered only when the plugin config lists the internal-ad key and
        // enables Baidu ads; a null config skips the whole branch.
        if (config != null && config.madlist.contains("key_internal_ad")) {
            if(config.bShowBaiduAD){
                // A pop-up is attempted only when adPercent is below the random draw, so a higher
                // adPercent means fewer pop-ups.
                if(config.adPercent < MathUtil.getRandomInt(100)){

                    // An odd draw picks the Baidu interstitial and an even draw the dialog ad.
                    if(MathUtil.getRandomInt(100)%2 == 1){//百度插屏广告
                        new BDADUtil().showChaPinAd(this, mHandler, config);
                    }else{//对话框广告
                        AdNotice noticeBean = ((MyApplication) getApplicationContext()).getNoticeHelper();
                        // With no positive dlgAdPercent the dialog shows when a roll over 50
                        // values hits 2, about one time in fifty; a larger dlgAdPercent makes it
                        // rarer. With no notice helper loaded there is no dialog ad.
                        int dlgRandom = 50;
                        if (noticeBean != null && noticeBean.dlgAdPercent > 0) {
                            dlgRandom = noticeBean.dlgAdPercent;
                        }

                        if(noticeBean != null && MathUtil.getRandomInt(dlgRandom)==2){
                            StartActMng.startActDlgAd(this);
                        }
                    }

                }
            }
        }

        // The bottom banner is outside the config checks above, so it is requested on every open
        // and receives the config as it is.
        UniAdLayout uniAdLayout = (UniAdLayout) findViewById(ResUtil.getId(getApplicationContext(), "uniAdLayout"));
        new BDADUtil().showBannerAd(uniAdLayout.getAdView(), config);

    }


	private void getIntentData() {
		// getIntExtra defaults to 0, so a missing ID extra becomes "0", the message-board mode
		// checked in initListview and onItemClick.
		mArticleID = ""+getIntent().getIntExtra("book_article_Id", 0);
		mArticleName = getIntent().getStringExtra("book_article_name");
	}

	public void initViews() {
		initHead();

		mCommentListview = (XListView) findViewById(R.id.book_comment_listview);

		mProgressBar = (CustomProgressBar) findViewById(R.id.book_comment_progressBar);

        Button summitBtn = (Button) findViewById(com.sybera.R.id.content_reply_btn);

		TextView bookNameTV = (TextView) findViewById(R.id.artcile_name_TV);

        mCommentEdit = (EditText) findViewById(com.sybera.R.id.content_reply_edit);
		mCommentEdit.setOnLongClickListener(this);

		// Wraps the name in book-title brackets; a missing name extra concatenates as the text
		// "null".
		bookNameTV.setText("《" + mArticleName + "》");
		summitBtn.setOnClickListener(this);
	}

    private void initHead() {
        TextView titleTV = (TextView) findViewById(R.id.iv_title_name_main);
        titleTV.setText(mArticleName);

        RelativeLayout  rightLayout = (RelativeLayout) findViewById(R.id.rl_title_right_main);
        // The right-side, store, search and add-book controls are hidden, leaving the back button
        // as the only active header control; a view set to GONE gets no taps, so the listeners set
        // below do not fire.
        rightLayout.setVisibility(View.GONE);
        RelativeLayout  bokstroeLayout = (RelativeLayout) findViewById(R.id.rl_title_right_bokstroe);
        bokstroeLayout.setVisibility(View.GONE);
        RelativeLayout  searchLayout = (RelativeLayout) findViewById(R.id.rl_title_search_main);
        searchLayout.setVisibility(View.GONE);

        View addBookLayout = findViewById(R.id.add_local_book_layout);
        addBookLayout.setVisibility(View.GONE);

        ImageView back = (ImageView) findViewById(R.id.slide_menu_img);
        back.setBackgroundResource(R.drawable.ack_mtrl_am_alpha);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActBookComment.this.finish();
            }
        });

        rightLayout.setOnClickListener(this);
        bokstroeLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

	private void initListview() {
		mComments = new ArrayList<CommentBean>();

		// mArticleID is set only in getIntentData, so the mode flag chosen here stays fixed for
		// the activity's life.
		if (mArticleID.equals("0")) { // 留言模式 不需要显示时间
			mAdapter = new CommentAdapter(ActBookComment.this, mComments, true);
		} else {//评论模式
			mAdapter = new CommentAdapter(ActBookComment.this, mComments, false);
		}
		mCommentListview.setAdapter(mAdapter);
		mCommentListview.setOnItemClickListener(this);

		mCommentListview.setOnItemLongClickListener(this);

		mCommentListview.setBGColor(Color.parseColor("#ffffff"));

		// Only pull-up is enabled, so further pages come through onLoadMore; refresh is reached
		// from doSummit after a successful post.
		mCommentListview.setPullLoadEnable(true); // 是否可以上拉刷新
		mCommentListview.setPullRefreshEnable(false); // 是否可以下拉刷新
		mCommentListview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				// If a fetch is already running this call does nothing, and that fetch stops the
				// loading footer when it completes.
				refreshData(mArticleID);
			}

		});

	}

	private void refresh() {
		// The page is reset and the list cleared before the fetch, so the fresh first page does
		// not get added after the old rows. A fetch still running drops its page and loads again.
		mPage = 0;
		mComments.clear();
		mAdapter.notifyDataSetChanged();
		mRefreshCount++;
		refreshData(mArticleID);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row n of the list maps to mComments index n-1; positions outside 1..size, such as the
		// leading row, are ignored.
		if (!NullUtil.isNull(mComments) && position - 1 >= 0 && position - 1 < mComments.size()) {

			if (mArticleID.equals("0")) {// 点击留言条目 自动阅读书籍
				CommentBean commentItem = mComments.get(position-1);

				// Copies the book fields carried on the message row into a BookWeb so the chapter
				// screen can open that book.
				BookWeb bookWeb = new BookWeb();
				bookWeb.articleID = commentItem.articleid;
				bookWeb.articlename = commentItem.articlename;
				bookWeb.picUrl = commentItem.picUrl;
				bookWeb.intro = commentItem.intro;
				bookWeb.author = commentItem.author;
				bookWeb.size = commentItem.size;
				bookWeb.caption = commentItem.caption;
				bookWeb.lastchapter = commentItem.lastchapter;

				StartActMng.startChapterActivity(getApplicationContext(), bookWeb);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!NullUtil.isNull(mComments) && position - 1 >= 0 && position - 1 < mComments.size()) {

		CommentBean item = mComments.get(position-1);

		// Copies "@" plus the poster's name, ready to be pasted into the reply box by
		// long-pressing it (onLongClick).
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText("@"+item.poster);

		UIUtil.showToast(this, "\""+item.poster+"\"已复制到粘贴板");

			return true;
		}
		return false;
	}



	/*********************************************************************
	 * 
	 * 初始化广告位
	 **********************************************************************/
	private void initAd() {
		ADViewGallery adviewGallery = (ADViewGallery) findViewById(R.id.ad_banner_layout);

			// Picks one stored bottom ad position at random and shows its ad in the gallery; with
			// no stored positions the gallery is not shown here.
			ArrayList<AdPosition> localAdPositionList = AdStroeDatas.getBottomAds();
			if(!NullUtil.isNull(localAdPositionList)){
				AdInfo adInfo = new AdInfo();
				int index = MathUtil.getRandomInt(localAdPositionList.size());
				adInfo.adid = localAdPositionList.get(index).getPositionShowAdId();
				adviewGallery.setVisibility(View.VISIBLE);
				adviewGallery.showAd(getApplicationContext(), adInfo, "list_bottom");
			}
	}


	private void refreshData(final String articleID) {

		// A call while a fetch runs is dropped, not queued; the running fetch fetches again on its
		// return only if refresh ran in the meantime.
		if (isRefreshing) {
			return;
		}
		isRefreshing = true;
		// Captures the refresh generation. Example: a fetch starts with count 3, a post succeeds
		// and refresh makes it 4; on return 3 != 4, so that page is discarded and page 0 is
		// fetched again.
		final int refreshCount = mRefreshCount;

		new Thread() {
			@Override
			public void run() {
				super.run();
				// The network call runs on this worker thread; the result goes through mHandler
				// because mComments and the adapter are changed only on the UI thread.
				final ArrayList<CommentBean> comments = NetDataUtil.getBookComments(ActBookComment.this, NetWorkSetting.GET_COMMENT_URL, articleID, mPage);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared on the UI thread in the same step that adds this page and
						// increases mPage, so the same page is not fetched twice.
						isRefreshing = false;
						if (refreshCount != mRefreshCount) {
							refreshData(articleID);
							return;
						}
						// Appends rather than replaces, so each load-more puts the next page under
						// the rows already shown.
						mComments.addAll(comments);

						if(NullUtil.isNull(mComments)){
							UIUtil.showToast(ActBookComment.this, "暂无评论!");
						}
						mAdapter.notifyDataSetChanged();
						showCommentListview();

						// mPage advances even when the page came back empty, so the next load-more
						// asks for the following page.
						mPage++;
						onLoadComplete();
					}
				});

			}

		}.start();

	}

	private void onLoadComplete() {
		mCommentListview.stopRefresh();
		mCommentListview.stopLoadMore();
		mCommentListview.setRefreshTime("刚刚");

	}

	private void showCommentListview() {
		mProgressBar.setVisibility(View.GONE);
		mCommentListview.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Both button IDs fall through to the same submission of the reply box text.
		case R.id.summit_comment_btn:

		case com.sybera.R.id.content_reply_btn:
			summit(mCommentEdit.getText().toString());
			break;

		}
	}

    private void summit(String msg) {

		// Checks run in order, empty text first and then login; only when both pass is a request
		// built, so nothing is sent for empty text or a logged-out user.
		if (NullUtil.isNull(msg)) {
			UIUtil.showToast(getApplicationContext(), "评论内容不能为空！");
		} else if (!LoginInfoUtil.isLogined(getApplicationContext())) {
			UIUtil.showToast(getApplicationContext(), "请先 登录！");
		} else {
			SendCommentInfo sendCommentInfo = new SendCommentInfo();

			LoginInfo loginInfo = LoginInfoUtil.getUserInfo(this);

			sendCommentInfo.arcid = mArticleID;
			sendCommentInfo.arctitle = mArticleName;

			sendCommentInfo.userid = loginInfo.userid;
			// A display name the user set replaces the account name on the posted comment.
			String modifyName = LoginInfoUtil.getModifyName(this);
			if (!NullUtil.isNull(modifyName)) {
				sendCommentInfo.uname = modifyName;
			} else {
				sendCommentInfo.uname = loginInfo.uname;
			}

			sendCommentInfo.msg = msg;

			doSummit(sendCommentInfo);
		}
	}

    private void doSummit(final SendCommentInfo sendCommentInfo) {
        if (bSummiting) {
            UIUtil.showToast(this, "正在提交评论，请稍候...");
            return;
        }
        // Set before the thread starts and cleared by the worker once sendComment returns, so the
        // wait toast covers the whole network call.
        bSummiting = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                final ResultBean reslutBean = NetDataUtil.sendComment(ActBookComment.this, NetWorkSetting.ADD_COMMENT_URL, sendCommentInfo);
                bSummiting = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure only when message is not "success" and reason is not "ok", both
                        // ignoring case; either match alone counts as success.
                        if (!"success".equalsIgnoreCase(reslutBean.message)
                                && !"ok".equalsIgnoreCase(reslutBean.reason)) {
                            UIUtil.showToast(ActBookComment.this, "评论失败，请稍后重试!");
                        } else {
                            UIUtil.showToast(ActBookComment.this, "评论成功!");
                            System_UI.hideInputMethod(getApplicationContext(), mCommentEdit);
                            mCommentEdit.setText("");
                            // Reloads from page 0 so the new comment is fetched along with the
                            // rest.
                            refresh();
                        }
                    }
                });
            }
        }.start();
    }


	@Override
	public boolean onLongClick(View v) {
		// Long-pressing the reply box replaces all its text with the clipboard text, such as the
		// "@name" copied by onItemLongClick; returning true marks the long press as handled.
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence clipText = clip.getText();
		// 剪贴板为空时不粘贴
		if (clipText != null) {
			mCommentEdit.setText(clipText.toString());
		}
		return true;
	}

}
