/*
 * Shows one book's detail page: its details, a chapter catalogue, up to five comments and five
 * recommended books, plus ads. The page also lets the reader open a chapter or download every
 * chapter. The book comes from the application object. onCreate fills the views, and each onResume
 * reloads chapters and comments on worker threads that post results back through mHandler. A read
 * or download tap made before chapters arrive is deferred and replayed after each load through
 * WAIT_NOTIFY_MSG. Downloads run on a three-thread pool whose tasks count progress on the UI
 * thread, and the stored book record is refreshed on pause and destroy.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.ChapterAdapter;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.ChapterHelper;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;
import com.obnerel.reader.util.UiHelper;
import com.obnerel.reader.widget.DialogCreate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.bean.AdPosition;
import com.sybera.Ad.views.ADViewGallery;
import com.sybera.LoadImageOptions;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.UniAdLayout;
import com.sybera.widget.CustomProgressBar;
import com.sybera.widget.TextProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two panes share the screen: a scroll view with details, comments and recommendations, and a
 * catalogue layout. The show methods switch between them, and back() returns from the catalogue to
 * the scroll view.
 */
public class ActChapter extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
		AbsListView.OnScrollListener {
	private static final String TAG = "ActChapter";
	/**
	 * Sent once at the end of every chapter load, so deferred read and download taps get another
	 * chance.
	 */
	private static final int WAIT_NOTIFY_MSG = 1000;
	private ArrayList<Chapter> mChapters = new ArrayList<Chapter>();
	private BookWeb mBookWeb;
	private ProviderChapters mProviderChapters;
	private ProviderBooks mProviderBooks;
	private TextView mNameTV;
	private SPDataUtil mSpDataUtil;
	private TextView mBookAuthorTV, mStateTV, mSizeTV, mClassTV, mDescTV, mComeFromTV;
	private TextProgressBar mDownloadProgressBar;
	private ChapterAdapter mChapterAdapter;
	private ListView mChapterListview;
	private CustomProgressBar mProgressBar;
	/**
	 * Zero means the position is not yet known; setListSelection then takes the count of read
	 * chapters from the database.
	 */
	private int mReadPosition = 0;

	/**
	 * Set when a read or download tap finds no chapters loaded; the handler replays those taps
	 * after the next load.
	 */
	private boolean bWaitRead = false, bWaitDownload = false;;
	private TextView mFootTextView;
	private RelativeLayout mContextLayout;

	private ScrollView mChapterScrollView;
	/**
	 * Comes from the intent extra "bShowContext"; the value 1 opens the catalogue on creation and
	 * again after every chapter load.
	 */
	private int m_iShowContext = 0;
	private ImageView rightImg;
	private Button rightBtn;

	private int visibleLastIndex = 0;
	/**
	 * The network catalogue is fetched at most once per activity instance; later resumes merge
	 * with the helper kept from that fetch.
	 */
	private boolean m_bNeedRequestChapter = true;
	LayoutInflater mInflater;

	/**
	 * Starts as an empty helper, so an offline load still reads its chapter array; a network fetch
	 * replaces it.
	 */
	ChapterHelper mChapterHelper = new ChapterHelper();
	/**
	 * Stops a second load from starting while one is running; cleared only in the posted result.
	 */
	private boolean isRequesting = false;

	/**
	 * Built on the main thread with no looper argument, so its messages and posted runnables run
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WAIT_NOTIFY_MSG:
				// The loading dialog is closed first; a replayed tap that still finds no chapters
				// opens a new one.
				hideDialog();
				if (bWaitDownload)
					downloadBtnClick();
				if (bWaitRead)
					readBtnClick();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Replaced by a fresh pool whenever a download is stopped; tasks compare against it to tell
	 * whether their download is still current.
	 */
	private ExecutorService executorService;
	private boolean mIsDownloading = false;
	/**
	 * Checked by each queued task before fetching; true means tasks skip their chapter and post
	 * nothing.
	 */
	private boolean mNeedStopDownload = true;
	private Button downloadBtn;
	private Dialog mProgressDialog;
	AdNotice mAdNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chapters);
		SystemUitl.keepScreenOn(this);
		mProviderChapters = new ProviderChapters(getApplicationContext());
		mProviderBooks = new ProviderBooks(getApplicationContext());
		mSpDataUtil = new SPDataUtil(getApplicationContext());
		// Three chapters at most are fetched at once.
		executorService = Executors.newFixedThreadPool(3);
		mInflater = LayoutInflater.from(this);
		initImageCache();
		m_bNeedRequestChapter = true;
		// Must run before initViews, which finishes the activity when no current book exists.
		getIntentDatas();
		initViews();
		showAd();
		initBottomAd();
		UiHelper.showBaiDuIconAD(this);
		LoginInfo loginInfo = LoginInfoUtil.getUserInfo(this);
		// Recommendations are requested only for a logged-in user, since the request needs the
		// user id.
		if (mBookWeb != null && loginInfo != null) {
			requestRelativeData(loginInfo.userid, mBookWeb.articleID, mBookWeb.sortid);
		}

		if (m_iShowContext == 1) {
			showContextLayout();
		}
		// Read later by addComment to mask comments from listed posters.
		mAdNotice = ((MyApplication) getApplicationContext()).getNoticeHelper();
	}

	@Override
	protected void onResume() {
		super.onResume();
		YJRAnalysis.onResume_addActBegin();
		MobclickAgent.onResume(this);
		// Every resume empties and reloads the catalogue and the comments.
		requestChapters();
		requestCommentData(mBookWeb.articleID + "");
	}

	private void setListSelection() {
		// Example: with no position yet and 10 chapters marked read, mReadPosition becomes 10 and
		// the list selects row 7, keeping three earlier chapters in view.
		if (mReadPosition == 0) {
			mReadPosition = mProviderChapters.queryReadedChaptersCount(mBookWeb.articleID);
		}
		mChapterListview.setSelection(mReadPosition - 3);
	}

	private void initImageCache() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
		MobclickAgent.onPause(this);
		updateBookDB();
	}

	private void getIntentDatas() {
		mBookWeb = ((MyApplication) getApplicationContext()).getCurrentBook();
		if (mBookWeb == null) {
			this.finish();
		} else {
			// Only the catalogue flag comes from the intent; the book itself comes from the
			// application object.
			m_iShowContext = getIntent().getIntExtra("bShowContext", 0);
			queryDBBook();
		}
	}

	public void initViews() {
		TextView contextTV = (TextView) findViewById(R.id.context_tv);
		ImageView bookImg = (ImageView) findViewById(R.id.book_img);
		mNameTV = (TextView) findViewById(R.id.tv_title_name_cover);
		ImageView backImg = (ImageView) findViewById(R.id.iv_title_left);
		rightImg = (ImageView) findViewById(R.id.iv_title_right);
		rightBtn = (Button) findViewById(R.id.title_right_btn);

		mDescTV = (TextView) findViewById(R.id.book_desc_TV);
        TextView commentTV = (TextView) findViewById(R.id.comment_TV);
		mBookAuthorTV = (TextView) findViewById(R.id.book_author_TV);
		mDownloadProgressBar = (TextProgressBar) findViewById(R.id.download_progressBar);

		mSizeTV = (TextView) findViewById(R.id.book_size_TV);
		mStateTV = (TextView) findViewById(R.id.state_TV);
		mClassTV = (TextView) findViewById(R.id.class_TV);
		mComeFromTV = (TextView) findViewById(R.id.come_from_TV);

		backImg.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		Button readBtn = (Button) findViewById(R.id.reader_btn);
		readBtn.setOnClickListener(this);
		findViewById(R.id.context_btn).setOnClickListener(this);
		findViewById(R.id.cotext_layout).setOnClickListener(this);
		downloadBtn = (Button) findViewById(R.id.download_book_btn);
		downloadBtn.setOnClickListener(this);
		findViewById(R.id.more_comment_btn).setOnClickListener(this);

		mContextLayout = (RelativeLayout) findViewById(R.id.context_layout);
		mChapterScrollView = (ScrollView) findViewById(R.id.chapter_scrollview);

		if (contextTV == null || mBookWeb == null) {
			this.finish();
		} else {
			contextTV.setText("目录");
			mNameTV.setText(mBookWeb.articlename);
			// When the author is empty or the literal text "null", the four detail lines keep
			// their layout defaults.
			if (NullUtil.isNull(mBookWeb.author) || "null".equals(mBookWeb.author.trim())) {
			} else {
				mBookAuthorTV.setText("\t作者：" + mBookWeb.author);
				mSizeTV.setText("\t字数：" + StringUtil.formatBookSize(mBookWeb.size));
				mClassTV.setText("\t类别：" + mBookWeb.caption);
				mStateTV.setText("\t最新：" + mBookWeb.lastchapter);
			}
			mComeFromTV.setText("\t数据来源：" + mSpDataUtil.getStringValue("app_name") + "  ");
			mDescTV.setText(mBookWeb.intro);
            commentTV.setText("更多书评");
            commentTV.setOnClickListener(this);

			ImageLoader.getInstance().displayImage(mBookWeb.picUrl, bookImg, LoadImageOptions.getImageOptions());

			mProgressBar = (CustomProgressBar) findViewById(R.id.chapter_progressBar);
			mChapterListview = (ListView) findViewById(R.id.chapter_listview);
			// The footer takes the list position just after the last chapter; onItemClick ignores
			// it by checking the position against mChapters.
			mFootTextView = (TextView) mInflater.inflate(R.layout.foot_view, null);
			mChapterListview.addFooterView(mFootTextView, null, true);
			mFootTextView.setText("下拉获取最新章节...");

			mChapterListview.setOnScrollListener(this);
			mChapterListview.setSelected(true);
			mChapterListview.setOnItemClickListener(this);
			mChapters = new ArrayList<Chapter>();
			mChapterAdapter = new ChapterAdapter(this, mChapters);
			mChapterListview.setAdapter(mChapterAdapter);

			// The list stays hidden behind the progress bar until showChapterListView runs after
			// the first load.
			showProgressBar();
		}
	}

	private void showAd() {
		UpdateBean config = ((MyApplication) getApplicationContext()).getPlugConfig();
		UniAdLayout uniAdLayout = (UniAdLayout) findViewById(ResUtil.getId(getApplicationContext(), "uniAdLayout"));
		// The banner is requested every time; the draws below decide whether a further
		// interstitial or dialog ad follows.
		new BDADUtil().showBannerAd(uniAdLayout.getAdView(), config);

		if (config != null && config.madlist.contains("key_internal_ad") && config.bShowBaiduAD) {
			// Example: with adPercent 70, only a draw above 70 goes on; the parity of a second
			// draw then chooses between the interstitial and the dialog ad.
			if (config.adPercent < (MathUtil.getRandomInt(100))) {
				if ((MathUtil.getRandomInt(100) % 2) == 1) {
					new BDADUtil().showChaPinAd(this, mHandler, config);
				} else {
					AdNotice noticeHelper = ((MyApplication) getApplicationContext()).getNoticeHelper();
					// The dialog ad opens only when a draw bounded by dlgAdPercent, or by 50 when
					// that is not positive, equals 2.
					if (noticeHelper != null
							&& (MathUtil.getRandomInt((noticeHelper.dlgAdPercent > 0 ? noticeHelper.dlgAdPercent
									: 50)) == 2)) {
						StartActMng.startActDlgAd(this);
					}
				}
			}
		}

	}

	private void updateInfo() {
		// Applies only when a fetched catalogue carries a name and an id; offline the empty helper
		// fails this test and the views keep their values.
		if (!NullUtil.isNull(mChapterHelper.articlename) && !NullUtil.isNull(mChapterHelper.articleid)) {
			mBookWeb.author = mChapterHelper.author;
			String lastChapterName = "";
			if (!NullUtil.isNull(mChapterHelper.mChapterArr)) {
				int iArrSize = mChapterHelper.mChapterArr.size();
				// The newest chapter name is the last element of the fetched array.
				lastChapterName = mChapterHelper.mChapterArr.get(iArrSize - 1).chapterName;
			}
			mBookWeb.lastchapter = lastChapterName;
			mBookWeb.articlename = mChapterHelper.articlename;
			mBookWeb.size = mChapterHelper.size;
			mBookWeb.intro = mChapterHelper.intro;

			// A book with no category gets a fixed default label.
			if (NullUtil.isNull(mBookWeb.caption)) {
				mBookWeb.caption = "其他小说";
			}

			mNameTV.setText(mBookWeb.articlename);
			mBookAuthorTV.setText("\t作者：" + mBookWeb.author);
			mSizeTV.setText("\t字数：" + StringUtil.formatBookSize(mBookWeb.size));
			mClassTV.setText("\t类别：" + mBookWeb.caption);
			mStateTV.setText("\t最新：" + mBookWeb.lastchapter);
			mDescTV.setText(mBookWeb.intro);
		}
	}

	/**
	 * In the catalogue pane the title bar shows the right button in place of the right image;
	 * showScrollView reverses both.
	 */
	private void showContextLayout() {
		mContextLayout.setVisibility(View.VISIBLE);
		mChapterScrollView.setVisibility(View.GONE);
		rightImg.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
	}

	private void showContextLayoutLast() {
		mContextLayout.setVisibility(View.VISIBLE);
		// Position mChapters.size() is the footer row, so this scrolls to the end of the
		// catalogue.
		mChapterListview.setSelection(mChapters.size());
		mChapterScrollView.setVisibility(View.GONE);
		rightImg.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
	}

	private void showScrollView() {
		rightImg.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.GONE);
		mContextLayout.setVisibility(View.GONE);
		mChapterScrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the comment area from scratch, so repeated loads on resume do not stack rows.
	 */
	void addComment(ArrayList<CommentBean> commentBeans) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.comment_parent_layout);
		parentLayout.removeAllViews();

		int iSize;
		// At most five comments are shown; for example, 12 fetched give 5 rows and 3 fetched give
		// 3.
		if (commentBeans.size() > 5) {
			iSize = 5;
		} else {
			iSize = commentBeans.size();
		}
		for (int i = 0; i < iSize; i++) {
			layoutInflater.inflate(R.layout.item_comment, parentLayout);
			// inflate with a parent appends the row to that parent, so the new row is its last
			// child.
			View childView = parentLayout.getChildAt(parentLayout.getChildCount() - 1);
			TextView authorTV = (TextView) childView.findViewById(R.id.comment_author_TV);
			TextView commentTimeTV = (TextView) childView.findViewById(R.id.comment_time_TV);
			TextView commentContentTV = (TextView) childView.findViewById(R.id.comment_content_TV);
			TextView comment_comeform_TV = (TextView) childView.findViewById(R.id.comefrom_TV);
			ImageView commentIcon = (ImageView) childView.findViewById(R.id.comment_icon);
			CommentBean commentBean = commentBeans.get(i);

			authorTV.setText(commentBean.poster);
			// posttime is in seconds and is scaled to milliseconds; for example, 1,000 becomes
			// 1,000,000.
			commentTimeTV.setText(StringUtil.getFormatDate_HH_MM(((long) commentBean.posttime) * 1000));
			comment_comeform_TV.setText("");
			commentContentTV.setText(commentBean.posttext);

			ImageLoader.getInstance().displayImage(commentBean.picUrl, commentIcon, LoadImageOptions.getImageOptions());

			// When the notice lists the poster, the text shown is replaced by the notice's
			// replacement text.
			if (mAdNotice != null && !NullUtil.isNull(mAdNotice.no_speak)
					&& mAdNotice.no_speak.contains(commentBean.poster)) {
				commentContentTV.setText(mAdNotice.no_speak_relace);
			}
		}
	}

	/**
	 * Lists at most five recommended books, replacing any earlier rows.
	 */
	private void addRecommendItem(ArrayList<BookWeb> webBooks) {
		LinearLayout relativeParentLayout = (LinearLayout) findViewById(R.id.recommend_parent_layout);
		relativeParentLayout.removeAllViews();
		int iSize = 5;
		if (webBooks.size() <= 5) {
			iSize = webBooks.size();
		}
		for (int i = 0; i < iSize; i++) {
			final BookWeb bookWeb = webBooks.get(i);
			mInflater.inflate(R.layout.item_book_list_pic, relativeParentLayout);
			View childView = relativeParentLayout.getChildAt(relativeParentLayout.getChildCount() - 1);
			childView.setClickable(true);
			ImageView bookImg = (ImageView) childView.findViewById(R.id.listitem_searchresult_conver_image_rec);
			TextView bookNameTV = (TextView) childView.findViewById(R.id.book_name_tv);
			TextView authorNameTV = (TextView) childView.findViewById(R.id.autor_tv);
			TextView classTV = (TextView) childView.findViewById(R.id.book_sort_tv);
			TextView briefTV = (TextView) childView.findViewById(R.id.brief_tv);

			bookNameTV.setText(bookWeb.articlename);
			classTV.setText("[" + bookWeb.shortname + "]");
			authorNameTV.setText(bookWeb.author);
			if (!NullUtil.isNull(bookWeb.intro)) {
				briefTV.setText(bookWeb.intro.trim());
			}

			ImageLoader.getInstance().displayImage(bookWeb.picUrl, bookImg, LoadImageOptions.getImageOptions());
			
			// A tap opens this same page for the chosen book and finishes the current one, so the
			// pages do not pile up.
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StartActMng.startChapterActivity(getApplicationContext(), bookWeb);
					ActChapter.this.finish();
				}
			});
		}
	}

	/**
	 * Fills missing details from the stored book record; when author and intro are both present
	 * nothing is read.
	 */
	private void queryDBBook() {
		Button readBtn = (Button) findViewById(R.id.reader_btn);
		if (!NullUtil.isNull(mBookWeb.author) && !NullUtil.isNull(mBookWeb.intro)) {
			return;
		} else {
			Book book = mProviderBooks.queryBook(mBookWeb.articleID);
			if (book != null) {
				mBookWeb.author = book.author;
				mBookWeb.intro = book.intro;
				mBookWeb.size = book.bookSize;
				mBookWeb.caption = book.caption;
				mBookWeb.lastchapter = book.last_chapter;
				mBookWeb.sortid = book.sortid;

				// A stored record means the book was saved before, so the read button says the
				// reader can continue.
				readBtn.setText("继续阅读");
			}
		}
	}

	private void initBottomAd() {
		ADViewGallery adviewGallery = (ADViewGallery) findViewById(R.id.ad_banner_layout);
		ArrayList<AdPosition> bottomAds = AdStroeDatas.getBottomAds();
		if (!NullUtil.isNull(bottomAds)) {
			AdInfo adInfo = new AdInfo();
			// One bottom ad position is chosen at random for the banner gallery.
			int index = MathUtil.getRandomInt(bottomAds.size());
			adInfo.adid = bottomAds.get(index).getPositionShowAdId();
			adviewGallery.setVisibility(View.VISIBLE);
			adviewGallery.showAd(getApplicationContext(), adInfo, "list_bottom");
		}
	}

	/**
	 * Merges the stored catalogue with the fetched one on a worker thread. With an empty store,
	 * the whole fetched list is inserted and shown. Otherwise only fetched chapters past the
	 * stored count are saved and appended. Example: 120 stored and 125 fetched save indices 120 to
	 * 124, show 125 chapters, and toast that the book was updated. A fetched list no longer than
	 * the stored one leaves the stored list as shown.
	 */
	private void requestChapters() {
		if (!isRequesting) {
			showProgressBar();
			// The list is cleared at once on the UI thread. It stays empty until the worker has
			// posted back, and is filled there, on the UI thread, since the adapter holds it.
			mChapters.clear();
			isRequesting = true;
			new Thread() {
				public void run() {
					super.run();
					// Database and network access both stay off the UI thread.
					final ArrayList<Chapter> dbDatas = mProviderChapters.queryChapterList(mBookWeb.articleID);
					boolean bConnected = ConnectChecker.getInstance().isConnected(ActChapter.this);
					if (bConnected && m_bNeedRequestChapter) {
						mChapterHelper = NetDataUtil.getChapters(getApplicationContext(), NetWorkSetting.CHAPTER_URL,
								mBookWeb.articleID);
						m_bNeedRequestChapter = false;
					}
					// Offline, or after the first fetch, this is the helper already held, which
					// may be empty.
					final ArrayList<Chapter> webDatas = mChapterHelper.mChapterArr;
					final ArrayList<Chapter> saveDatas = new ArrayList<Chapter>();
					final ArrayList<Chapter> chapters = new ArrayList<Chapter>();
					boolean bSaved = true;
					if (NullUtil.isNull(dbDatas)) {
						// On a first load bSaved comes from this insert and saveDatas stays empty,
						// so no "updated" toast appears.
						bSaved = mProviderChapters.insertChapterListToDB(webDatas);
						if (!NullUtil.isNull(webDatas)) {
							chapters.addAll(webDatas);
						}
					} else {
						if (!NullUtil.isNull(webDatas) && dbDatas.size() < webDatas.size()) {
							for (int i = dbDatas.size(), iSize = webDatas.size(); i < iSize; i++) {
								saveDatas.add(webDatas.get(i));
							}
							bSaved = mProviderChapters.insertChapterListToDB(saveDatas);
						}
						chapters.addAll(dbDatas);
						chapters.addAll(saveDatas);
					}
					final boolean bListSaved = bSaved;

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mChapters.addAll(chapters);
							mChapterAdapter.notifyDataSetChanged();
							mFootTextView.setText("已加载完最新章节");
							if (NullUtil.isNull(mChapters)) {
								UIUtil.showToast(ActChapter.this, "对不起，暂未获取到目录信息!");
								mFootTextView.setText("");
							} else if (!NullUtil.isNull(saveDatas)) {
								UIUtil.showToast(ActChapter.this, mBookWeb.articlename + "已更新!");
							}
							// Shown but not stored: the next visit saves them again.
							if (!bListSaved) {
								UIUtil.showToast(ActChapter.this, "目录保存失败!");
							}
							// The list is shown before updateInfo, and the replay message is sent
							// before isRequesting is cleared, so a replayed tap sees the new
							// chapters.
							showChapterListView();
							if (1 == m_iShowContext) {
								showContextLayout();
							}
							updateInfo();
							mHandler.sendEmptyMessage(WAIT_NOTIFY_MSG);
							isRequesting = false;
						};
					});
				}
			}.start();
		}
	}

	/**
	 * Fetches the first page of comments and hands them to addComment on the UI thread.
	 */
	private void requestCommentData(final String articleID) {
		new Thread() {
			public void run() {
				super.run();
				final ArrayList<CommentBean> commentBeans = NetDataUtil.getBookComments(ActChapter.this,
						NetWorkSetting.GET_COMMENT_URL, articleID, 0);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						addComment(commentBeans);
					}
				});
			};
		}.start();
	}

	/**
	 * Fetches the first page of guessed books for this user, book and category, then shows them on
	 * the UI thread.
	 */
	private void requestRelativeData(final String userId, final int articelID, final int sortID) {
		new Thread() {
			public void run() {
				super.run();
				final ArrayList<BookWeb> relativeBooks = NetDataUtil.getGuess(ActChapter.this,
						NetWorkSetting.GUESS_URL, userId, articelID + "", sortID, 0);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						addRecommendItem(relativeBooks);
					}
				});
			};
		}.start();
	}

	private void showChapterListView() {
		if (mChapterListview != null && mProgressBar != null) {
			mChapterListview.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			// Selection is set after the list becomes visible so the read position is scrolled
			// into view.
			setListSelection();
		}
	}

	private void showProgressBar() {
		mChapterListview.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks on the footer fall outside the chapter range and are ignored. The read mark and
		// mReadPosition change only when the reader actually started.
		if ((position >= 0) && (position < mChapters.size())
				&& UiHelper.startReadWebBook(this, mBookWeb, mChapters.get(position).chapterId, position)) {
			mChapters.get(position).isRead = 1;
			mChapterAdapter.notifyDataSetChanged();
			mReadPosition = position;
		}
	}

	/**
	 * A stored book opens in the local reader. Otherwise the first chapter is opened, or, with no
	 * chapters yet, a loading dialog is shown and the tap is deferred. An id of zero marks no
	 * stored record, as in saveBookToDB and updateBookDB.
	 */
	private void readBtnClick() {
		bWaitRead = false;
		Book dbBook = mProviderBooks.queryBook(mBookWeb.articleID);
		if (dbBook.id != 0) {
			StartActMng.startReadLocalBook(this, dbBook, null);
		} else {
			if (!NullUtil.isNull(mChapters)) {
				if (UiHelper.startReadWebBook(this, mBookWeb, mChapters.get(0).chapterId, 0)) {
					Chapter chapter = mChapters.get(0);
					chapter.isRead = 1;
					mChapterAdapter.notifyDataSetChanged();
				}
			} else {
				hideDialog();
				mProgressDialog = DialogCreate.createLoadingDialog(ActChapter.this, "正在加载目录信息，请稍候！");
				mProgressDialog.show();
				mProgressDialog.setCancelable(true);
				bWaitRead = true;
			}
		}
	}

	/**
	 * Back first closes any loading dialog; back() consumes the key only when it switched from the
	 * catalogue to the details.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideDialog();
			return back();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_title_left:
		case R.id.head_recomment_Btn:
			back();
			break;
		case R.id.iv_title_right:
			Intent intent = new Intent();
			intent.setClass(this, ActYsShelf.class);
			// Activities above the shelf are cleared so returning does not stack another shelf.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.reader_btn:
			readBtnClick();
			break;
		case R.id.download_book_btn:
			downloadBtnClick();
			break;
		case R.id.context_btn:
			showContextLayoutLast();
			break;
		case R.id.cotext_layout:
			// The catalogue opens at the current reading position instead of the end.
			showContextLayout();
			setListSelection();
			break;
        // The comment label and the more-comments button open the same comment page.
        case R.id.comment_TV:{
            StartActMng.startActComment(this, mBookWeb.articlename, mBookWeb.articleID);
            break;
        }
        case R.id.more_comment_btn:{
             StartActMng.startActComment(this, mBookWeb.articlename, mBookWeb.articleID);
            break;
        }
		case R.id.title_right_btn:
			showContextLayoutLast();
			break;
		default:
			break;
		}
	}

	/**
	 * A single button toggles between starting and stopping. mIsDownloading is flipped only when
	 * chapters exist and a download starts, and otherwise the tap is deferred like a read.
	 */
	private void downloadBtnClick() {
		bWaitDownload = false;
		if (NullUtil.isNull(mChapters)) {
			hideDialog();
			mProgressDialog = DialogCreate.createLoadingDialog(ActChapter.this, "正在加载目录信息，请稍候！");
			mProgressDialog.show();
			mProgressDialog.setCancelable(true);
			bWaitDownload = true;
		} else {
			if (!mIsDownloading) {
				// Cleared before queuing so the new tasks run; restored when doDownload started
				// nothing.
				mNeedStopDownload = false;
				if (!doDownload()) {
					mNeedStopDownload = true;
					return;
				}
				downloadBtn.setText("停止下载");
			} else {
				mNeedStopDownload = true;
				// Queued tasks are dropped with their pool, so a new start does not run them too.
				executorService.shutdownNow();
				executorService = Executors.newFixedThreadPool(3);
				downloadBtn.setText("全本下载");
				mDownloadProgressBar.setVisibility(View.GONE);
			}
			// Reached only after a successful start or a stop, so the flag matches the button
			// text.
			mIsDownloading = !mIsDownloading;
		}
	}

	/**
	 * Chapters finished in the current download, and how many of them needed a network fetch.
	 */
	int downloadCount = 0;
	int downNetNum = 0;

	/**
	 * One task per chapter is queued on the three-thread pool. Files that already exist are
	 * skipped but still counted, so downloadCount reaches the chapter total while downNetNum
	 * counts only real fetches. Both are counted on the UI thread, where each task posts back.
	 * Returns false when nothing was started because the network is down.
	 */
	private boolean doDownload() {
		if (!ConnectChecker.getInstance().isConnected(getApplicationContext())) {
			UIUtil.showToast(getApplicationContext(), "网络未连接，请连接网络！");
			return false;
		} else {
			if (!NullUtil.isNull(mChapters)) {
				downloadCount = 0;
				downNetNum = 0;
				UIUtil.showToast(getApplicationContext(), "开始下载...");
				mDownloadProgressBar.setVisibility(View.VISIBLE);
				// Taken now: a resume empties and reloads mChapters while tasks still post back.
				final int iTotal = mChapters.size();
				mDownloadProgressBar.setMax(iTotal);
				final String host = mSpDataUtil.getStringValue("web_site");
				final String fileDir = MyFilesManager.getBookidDir(getApplicationContext(), mBookWeb.articleID + "",
						host);
				// Captured so each posted result can check whether this download's pool is still
				// the current one.
				final ExecutorService pool = executorService;
				for (final Chapter chapter : mChapters) {
					executorService.submit(new Runnable() {
						@Override
						public void run() {
							// A task that sees the stop flag or no network posts nothing, so the
							// count does not reach the total for that download.
							if (!mNeedStopDownload
									&& ConnectChecker.getInstance().isConnected(getApplicationContext())) {
								// The file name joins the book id and chapter id as text; for
								// example, book 12 and chapter 345 give "12345.txt" in the book's
								// directory.
								String filePath = fileDir + mBookWeb.articleID + chapter.chapterId + ".txt";
								File sdFile = new File(filePath);
								final boolean bFetched = !sdFile.exists();
								if (bFetched) {
									String content = NetDataUtil.getBookContents(getApplicationContext(),
											NetWorkSetting.CHAPTER_CONTENT_URL, mBookWeb.articleID, chapter.chapterId);
									if (!NullUtil.isNull(content)) {
										FileUtil.saveAsFileAppend(content, filePath);
									}
								}
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// A stopped download's running task counts for nothing.
										if (pool != executorService)
											return;
										if (bFetched)
											downNetNum++;
										downloadCount++;
										// The bar moves only once a real fetch has happened, or at
										// completion; if all 100 files exist, it stays put until
										// the last post sets it to 100.
										if (downNetNum > 0 || (downloadCount >= iTotal)) {
											mDownloadProgressBar.setProgress(downloadCount);
										}
										if (downloadCount >= iTotal) {
											downloadCount = iTotal;
											UIUtil.showToast(getApplicationContext(), "全本下载\"" + mBookWeb.articlename
													+ "\"完成!");
											mNeedStopDownload = true;
											// After completion the download button is hidden, so
											// the same book cannot be downloaded again from this
											// page.
											downloadBtn.setVisibility(View.GONE);
											mDownloadProgressBar.setVisibility(View.GONE);
										}
									}
								});
							}
						}
					});
				}
				// The book record is written once all tasks are queued, not when they finish.
				saveBookToDB();
			}
		}
		return true;
	}

	/**
	 * Creates a stored record only when none exists; its file path and chapter id point to the
	 * first chapter.
	 */
	private void saveBookToDB() {
		Book bookDB = mProviderBooks.queryBook(mBookWeb.articleID);
		if (bookDB.id == 0) {
			Book book = new Book();
			book.id = mBookWeb.articleID;
			book.name = mBookWeb.articlename;
			book.rawFilePath = "";
			book.isAddBtn = false;
			book.readPercent = 0;
			book.pic_url = mBookWeb.picUrl;

			book.author = mBookWeb.author;
			book.intro = mBookWeb.intro;
			book.bookSize = mBookWeb.size;
			book.caption = mBookWeb.caption;
			book.last_chapter = mBookWeb.lastchapter;
			book.sortid = mBookWeb.sortid;

			if (!NullUtil.isNull(mChapters)) {
				final String host = mSpDataUtil.getStringValue("web_site");
				book.filePath = MyFilesManager.getBookidDir(getApplicationContext(), mBookWeb.articleID + "", host)
						+ mBookWeb.articleID + mChapters.get(0).chapterId + ".txt";
				book.chapterID = mChapters.get(0).chapterId;
				mProviderBooks.insertBookToDB(book);
			} else {
				MLog.d(TAG, "未取到目录信息，无法保存");
			}
		}
	}

	/**
	 * Returns true when it only switched panes, and false when it finished the activity.
	 */
	private boolean back() {
		boolean handled = false;
		if (mChapterScrollView.getVisibility() == View.GONE) {
			showScrollView();
			handled = true;
		} else {
			finish();
		}
		return handled;
	}

	private void hideDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideDialog();
		updateBookDB();
		// Queued chapters are still fetched; the pool's threads end after them.
		executorService.shutdown();
	}

	/**
	 * Copies the current details into an existing stored record; books never saved are left
	 * unstored.
	 */
	private void updateBookDB() {
		if (mProviderBooks != null && mBookWeb != null) {
			Book book = mProviderBooks.queryBook(mBookWeb.articleID);
			if (book.id != 0) {
				book.intro = mBookWeb.intro;
				book.author = mBookWeb.author;
				book.bookSize = mBookWeb.size;
				book.caption = mBookWeb.caption;
				book.last_chapter = mBookWeb.lastchapter;
				mProviderBooks.updateBookToDB(book);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, footer included; for example, first row 10 with 8 visible
		// gives 17.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mChapterAdapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex >= lastIndex) {

		}
	}
}
