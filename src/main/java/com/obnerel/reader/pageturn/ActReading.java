/*
 * Shows one chapter of a book as turnable pages. Each start or new intent reads the book fields
 * from the intent, builds the page widget, two screen-sized bitmaps with their canvases and a
 * BookPageFactory, then opens a local file, copies the bundled raw book to a temp path, or
 * downloads the chapter on a background thread before opening it. Touches and volume keys turn
 * pages by drawing the current page to one canvas and the target page to the other, then letting
 * the widget animate between them. At either end of a chapter the position is saved and the
 * activity finishes, opening the neighbouring chapter in its place.
 */
package com.obnerel.reader.pageturn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.commonsurport.util.System_UI;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.FirstEndChapter;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.ResultBean;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;
import com.obnerel.reader.util.UiHelper;
import com.obnerel.reader.widget.DialogCreate;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.bean.AdPosition;
import com.sybera.Ad.views.ADViewPageCenter;
import com.sybera.actvity.ActMenu;
import com.sybera.aduniform.BDADUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Serves as the touch listener of the page widget and the click listener of the menu zone.
 */
public class ActReading extends ActMenu implements View.OnTouchListener, View.OnClickListener {
    private static final String TAG = "ActReading";
    private PageWidget mPageWidget;
    /**
     * Static, so the two page bitmaps are allocated once and reused by later instances; init
     * creates each only while it is null, sized to the screen at that moment.
     */
    private static Bitmap mCurPageBmp, mNextPageBmp;
    private Canvas mCurPageCanvas, mNextPageCanvas;
    private BookPageFactory mPagefactory;
    private Book mBook = new Book();
	/**
	 * From the go_forward extra; when true, openBookFile starts near the end of the chapter
	 * instead of at the saved position.
	 */
	private boolean mIsForward = false;
    
    /**
     * Id of the chapter after the current one, or -1 while not looked up. init resets it,
     * loadNextChapterContent fills it, and dealLastPage treats -1 as having no next chapter.
     */
    private int mNextChapterId = -1;
    /**
     * Set in load before the download thread starts and cleared by that thread when it ends. It
     * only stops a second prefetch from starting while a download is running.
     */
    volatile boolean mIsLoading = false;
	
	private SPDataUtil mSpDataUtil;
	private ProviderChapters mProviderChapters;
	private Chapter mChapter;
	/**
	 * First and last chapter ids of the book, read once in init; when null, no prefetch runs and
	 * only the chapter id of -1 marks an end.
	 */
	private FirstEndChapter mFirstEndChapter;
	
	private Dialog progressDialog ;
	private Handler mHandler;
	
	private String mTempFilePath;
	
	/**
	 * Start point of a forward turn; init sets it to three quarters of the screen size, e.g. 810,
	 * 1440 on a 1080 by 1920 screen.
	 */
	private int toLeftX = 800;
	private int toLeftY = 1400;
	
	/**
	 * Start point of a backward turn; unlike the forward point it is not recomputed from the
	 * screen size.
	 */
	private int toRightX = 200;
	private int toRightY = 300;
    
    /**
     * Subtracted from the screen height given to the page factory; zero lets the text use the full
     * height.
     */
    private static final int TITLE_HEIGHT = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.d(TAG, "onCreate()");
		mSpDataUtil = new SPDataUtil(getApplicationContext());
		String host = mSpDataUtil.getStringValue("web_site");
		mTempFilePath = MyFilesManager.getBookidDir(getApplicationContext(), "rawfile", host) + "yjr_temp_book.txt";
		// Intent data must be read before init, which queries chapters by mBook.id and picks the
		// content source from mBook's paths.
		getIntentData(getIntent());
		init();
		showAD();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can time this screen.
		MobclickAgent.onResume(this);
	}



	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

     
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused activity reloads everything for the new book or chapter, exactly as onCreate
		// does.
		getIntentData(intent);
		init();
		showAD();
	}
	
	
	
	/**
	 * Shows an ad only when the plugin config exists, lists key_internal_ad, allows Baidu ads and
	 * adPercent is below a random draw. A second draw picks the interstitial from BDADUtil on an
	 * odd value, otherwise the dialog ad, which needs a notice bean and fires when a draw bounded
	 * by dlgAdPercent equals 2; a dlgAdPercent of 0 or less becomes a bound of 50.
	 */
	private void showAD() {
		 UpdateBean plugUpdateBean = ((MyApplication) getApplicationContext()).getPlugConfig();
		if (null != plugUpdateBean
				&& plugUpdateBean.madlist.contains("key_internal_ad")
				&& plugUpdateBean.bShowBaiduAD &&plugUpdateBean.adPercent < MathUtil.getRandomInt(100)
				) {
			if (MathUtil.getRandomInt(100) % 2 == 1) {
				new BDADUtil().showChaPinAd(this, mHandler, plugUpdateBean);
			}
			else {
				AdNotice noticeBean = ((MyApplication) getApplicationContext()).getNoticeHelper();
				int percent = -1;
				if (null != noticeBean) {
					percent = noticeBean.dlgAdPercent;
				}
				percent = percent > 0 ? percent : 50;
				if (null != noticeBean
						&& MathUtil.getRandomInt(percent) == 2
						) {
					StartActMng.startActDlgAd(this);
				}
			}
		}
	}
	
	/**
	 * Order matters here: the page factory must exist with its canvas set before any book is
	 * opened, and the bitmaps before the canvases wrap them. The source is then chosen: a
	 * non-empty file at filePath, the bundled raw book copied to mTempFilePath, or a download.
	 */
	private void init() {
		// Handler on the main thread; the download and favourite threads post their results
		// through it.
		mHandler = new Handler();
		mProviderChapters = new ProviderChapters(getApplicationContext());
		mFirstEndChapter = mProviderChapters.queryFirstEndChapter(mBook.id);
		// Reset so the next chapter id is looked up again for the chapter now shown.
		mNextChapterId = -1;
		
	     // The loading dialog stays up until openBookFile or a failed download dismisses it.
	     progressDialog = DialogCreate.createLoadingDialog(this, "加载中...");
	     progressDialog.show();
	     progressDialog.setCancelable(true);
	     
	     SystemUitl.keepScreenOn(this);
	     
	     int screenWidth = PhoneParams.getScreenWidth(this);
	     int screenHeght = PhoneParams.getScreenHeight(this);
	     
	     toLeftX = screenWidth * 3 / 4;
	     toLeftY = screenHeght * 3 / 4;
	     MLog.d(TAG, "toLeftX="+toLeftX+"toleftY="+toLeftY);
		setContentView(R.layout.act_reading);
		initViews();
		System_UI.hideStatuBar(this);
		mPageWidget = (PageWidget) findViewById(R.id.pageWidget);
		mPageWidget.init(screenWidth, screenHeght);
		
		if (mCurPageBmp == null) {
			mCurPageBmp = Bitmap.createBitmap(screenWidth, screenHeght,Bitmap.Config.ARGB_8888);
		}
		if (null == mNextPageBmp)mNextPageBmp = Bitmap.createBitmap(screenWidth, screenHeght,Bitmap.Config.ARGB_8888);
		
		mCurPageCanvas = new Canvas(mCurPageBmp);
		mNextPageCanvas = new Canvas(mNextPageBmp);
		
		// The widget shows the same bitmaps the two canvases draw into, so drawing through a
		// canvas changes what it displays.
		mPageWidget.setBitmaps(mCurPageBmp, mNextPageBmp);
		mPageWidget.setOnTouchListener(this);
		mPagefactory = new BookPageFactory(getApplicationContext(), screenWidth, screenHeght - TITLE_HEIGHT);
		mPagefactory.setCanvas(mCurPageCanvas);
		mPagefactory.invalidateContent();
		
		// File.length is 0 for a missing file, so a missing or empty file falls through to the
		// other sources.
		if(!NullUtil.isNull(mBook.filePath) && new File(mBook.filePath).length() > 0) {
			openBookFile ();
		}
		else {
			// Only the exact value raw/book.txt selects the bundled raw resource.
			if ("raw/book.txt".equals(mBook.rawFilePath)) {
				rawfile2File();
				mBook.filePath = mTempFilePath;
				openBookFile();
			}
			else {
				loadWebContent();
			}
		}
	}
	
	private void initViews() {
		findViewById(R.id.menuZone).setOnClickListener(this);
	}
	
	private void initYjrAD() {
		MLog.d(TAG, "initYjrAD()");
		ADViewPageCenter adView = (ADViewPageCenter) findViewById(R.id.ad_pagecenter);
		ArrayList<AdPosition> adds = AdStroeDatas.getPagecenterShowAds();
		if (!NullUtil.isNull(adds)) {
			AdInfo info = new AdInfo();
			int index = MathUtil.getRandomInt(adds.size());
			info.adid = adds.get(index).getPositionShowAdId();
			adView.setVisibility(View.VISIBLE);
			adView.showAd(getApplicationContext(), info, "list_page_center");
		}
	}

	/**
	 * Any earlier copy is deleted first, so the temp file holds just the bundled book.
	 */
	private void rawfile2File() {
		InputStream iStream = getResources().openRawResource(R.raw.raw_book);
        FileUtil.deleteFile(new File(mTempFilePath));
        FileUtil.saveAsFile(iStream, mTempFilePath);
	}
	
	/**
	 * Falls back to the activity's own intent when given null. Missing extras take defaults: book
	 * id -10, position 0, chapter 1, sort id -1, go_forward false.
	 */
	private void getIntentData(Intent givenIntent) {
		Intent intent = givenIntent;
		if (null == intent) intent = getIntent();
		mBook.id = intent.getIntExtra("bookid", -10);
		mBook.name = intent.getStringExtra("bookName");
		mBook.filePath = intent.getStringExtra("filePath");
		mBook.rawFilePath = intent.getStringExtra("raw_filePath");
		mBook.readPercent = intent.getIntExtra("readedCount", 0);
		mBook.chapterID = intent.getIntExtra("chapter", 1);
		mBook.pic_url = intent.getStringExtra("pic_url");
		mBook.sortid = intent.getIntExtra("sortid", -1);
		
		mIsForward = intent.getBooleanExtra("go_forward", false);
	}

	/**
	 * Opens the file in the factory, sets the start position, attaches the chapter row, draws the
	 * first page and marks the chapter read. The loading dialog is dismissed whether or not
	 * opening throws.
	 */
	private void openBookFile() {
		try {
			mPagefactory.setBook(mBook);
			long fileLen = mPagefactory.openbook(mBook.filePath);
			// Entering a chapter backwards starts 200 before the end, e.g. a length of 5000 starts
			// at 4800; with go_forward false or a length of 200 or less, reading starts at
			// readPercent.
			if(mIsForward && fileLen > 200) {
				mPagefactory.setEndPost((int)(fileLen - 200));
			}
			else {
				mPagefactory.setEndPost(mBook.readPercent);
			}
			
			mChapter = mProviderChapters.queryChapter(mBook.id, mBook.chapterID);
			mPagefactory.setChapter(mChapter);
			
			mPagefactory.drawContentsToBmp();
			mPageWidget.invalidate();
			
			mChapter.isRead = 1;
			mProviderChapters.updateChapterToDB(mChapter);
		} catch (IOException e) {
			Toast.makeText(this, "电子书不存在", Toast.LENGTH_SHORT).show();
		}
		
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
	
	/**
	 * Path returned by load and copied into mBook.filePath by the success callback.
	 */
	String filePath = null;
	private void loadWebContent() {
		filePath = load(mBook.id, mBook.chapterID, new LoadBookLisenter() {
			
			@Override
			public void loadSuccess() {
				// Posting matters: when the chapter is already saved, load calls loadSuccess
				// before it returns, and the posted runnable only runs after filePath has been
				// assigned.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mBook.filePath = filePath;
						openBookFile();
					}
				});
			}
			
			@Override
			public void loadFailed() {
				if (null != progressDialog) {
					progressDialog.dismiss();
					progressDialog=null;
				}
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						UIUtil.showToast(getApplicationContext(), "载入内容失败，请检查网络连接！");
					}
				});
			}
		});
	}
	
	/**
	 * 加载网络文章内容
	 * @param bookid
	 * @param chapterID
	 * @param loadBookLisenter
	 * @return 文件保存本地的文件路径
	 */
	private synchronized String load(final int bookid, final int chapterID, final LoadBookLisenter loadBookLisenter) {
		// The file name joins book id and chapter id with no separator, e.g. book 12, chapter 3
		// gives 123.txt in that book's directory for the host.
		String host = mSpDataUtil.getStringValue("web_site");
		final String savePath = MyFilesManager.getBookidDir(getApplicationContext(), bookid+"", host)+bookid+chapterID+".txt";
		// If a download is already running, a prefetch (no listener) does nothing, yet the path is
		// still returned; a chapter to be shown is always loaded.
		if (!mIsLoading || null != loadBookLisenter) {
			File sdFile = new File(savePath);
			// A file longer than one byte counts as downloaded, so the listener succeeds at once
			// on the calling thread and no download starts.
			if (sdFile.exists() && sdFile.length() > 1) {
				if (null != loadBookLisenter) {
					loadBookLisenter.loadSuccess();
				}
			}
			else {
				mIsLoading = true;
				// Both listener callbacks run on this download thread.
				new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							String contents = NetDataUtil.getBookContents(getApplicationContext(), NetWorkSetting.CHAPTER_CONTENT_URL, bookid, chapterID);
							if (!NullUtil.isNull(contents)) {
								// The download is appended, so a partial file left by an earlier
								// run would be extended rather than replaced. A download of the same
								// chapter that finished first is not added to.
								synchronized (ActReading.this) {
									if (new File(savePath).length() <= 1) FileUtil.saveAsFileAppend(contents, savePath);
								}
								if (null != loadBookLisenter) {
									loadBookLisenter.loadSuccess();
								}
							}
							else {
								if (null != loadBookLisenter) {
									loadBookLisenter.loadFailed();
								}
							}
						} catch (Exception e) {
							if (null != loadBookLisenter) {
								loadBookLisenter.loadFailed();
							}
						}
						// Reached after the normal path and after a caught exception alike.
						mIsLoading = false;
					}
				}.start();
			}
		}
		return savePath;
	}

	/**
	 * Volume-up turns backwards. The shown page is redrawn, the factory steps back, and either the
	 * first-page handling runs or the earlier page goes to the next canvas and the widget plays a
	 * drag ending 50 pixels up and left of the start point. 300 ms later the current canvas is
	 * redrawn with the page now shown and the factory is left on the next canvas.
	 */
	private void goPrePage() {
        mPageWidget.calcCornerXY(toRightX, toRightY);
		mPagefactory.setCanvas(mCurPageCanvas);
		mPagefactory.drawContentsToBmp();
		mPagefactory.getPrePageContents();
		if(mPagefactory.isFirstPage()) {
			dealFirstPage();
		}
		else {
			mPagefactory.setCanvas(mNextPageCanvas);
			mPagefactory.drawContentsToBmp();
			mPageWidget.setBitmaps(mCurPageBmp, mNextPageBmp);
			mPageWidget.abortAnimation();
			mPageWidget.touchDown(toRightX, toRightY);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPagefactory.setCanvas(mCurPageCanvas);
					mPagefactory.drawContentsToBmp();
					mPagefactory.setCanvas(mNextPageCanvas);
				}
			}, 300);
			mPageWidget.abortAnimation();
			mPageWidget.touchUp(toRightX - 50, toRightY - 50);
		}
	}

	/**
	 * Mirrors goPrePage for the forward direction, with the drag ending 50 pixels down and right
	 * of the start point.
	 */
	private void goNextPage() {
        mPageWidget.calcCornerXY(toLeftX, toLeftY);
		mPagefactory.setCanvas(mCurPageCanvas);
		mPagefactory.drawContentsToBmp();
		mPagefactory.getNextPageContents();
		// The prefetch is asked for before the last-page check, so the next chapter may already be
		// saved when dealLastPage opens it.
		loadNextChapterContent();
		if(mPagefactory.isLastPage()) {
			dealLastPage();
		}
		else {
			mPagefactory.setCanvas(mNextPageCanvas);
			mPagefactory.drawContentsToBmp();
			mPageWidget.setBitmaps(mCurPageBmp, mNextPageBmp);
			mPageWidget.abortAnimation();
			mPageWidget.touchDown(toLeftX, toLeftY);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPagefactory.setCanvas(mCurPageCanvas);
					mPagefactory.drawContentsToBmp();
					mPagefactory.setCanvas(mNextPageCanvas);
				}
			}, 300);
			mPageWidget.abortAnimation();
			mPageWidget.touchUp(toLeftX + 50, toLeftY + 50);
		}
	}

	/**
	 * On press, the drag direction from the touch point makes the factory step back or forward; at
	 * a chapter end the chapter change runs and the event is returned unconsumed without reaching
	 * the widget. Otherwise the target page goes to the next canvas, every widget event is passed
	 * to the widget, and a release redraws the current canvas 300 ms later, as the key turns do.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		// The status bar is hidden on each touch because opening the menu shows it.
		System_UI.hideStatuBar(this);
		if (v == mPageWidget) {
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        	mPagefactory.setCanvas(mCurPageCanvas);
	    		mPagefactory.drawContentsToBmp();
	        	mPageWidget.calcCornerXY(event.getX(), event.getY());
	    		if (mPageWidget.DragToRight()) {
	    			mPagefactory.getPrePageContents();
	    			if (mPagefactory.isFirstPage()) {
	        			dealFirstPage();
	        			return ret;
	        		}
	    		}
	    		else {
	    			mPagefactory.getNextPageContents();
	    			loadNextChapterContent();
	    			if(mPagefactory.isLastPage()) {
	        			dealLastPage();
	        			return ret;
	        		}
	    		}

	    		mPagefactory.setCanvas(mNextPageCanvas);
	    		mPagefactory.drawContentsToBmp();
	    		mPageWidget.setBitmaps(mCurPageBmp, mNextPageBmp);
	        }
	        if (event.getAction() == MotionEvent.ACTION_UP) {
	        	mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPagefactory.setCanvas(mCurPageCanvas);
						mPagefactory.drawContentsToBmp();
						mPagefactory.setCanvas(mNextPageCanvas);
					}
				}, 300);
	        }
	        mPageWidget.abortAnimation();
	        mPageWidget.doTouchEvent(event);
	        ret = true;
		}
		else {
			ret = super.onTouchEvent(event);
		}
		return ret;
	}
	
	/**
	 * 读取到了最后一页，载入下一个章节
	 */
	private void dealLastPage() {
		// A chapter id of -1, no next chapter id looked up (as when mFirstEndChapter is null) or
		// reaching endChapterId means this is the last page of the book.
		if (-1 == mBook.chapterID || -1 == mNextChapterId) {
			UIUtil.showToast(ActReading.this, "已到达最后一页!");
		}
		else if ((null != mFirstEndChapter) && mFirstEndChapter.endChapterId <= mBook.chapterID) {
			UIUtil.showToast(ActReading.this, "已到达最后一页!");
		}
		else {
			// The activity finishes and the next chapter is opened reading from its start.
			finish();
			UIUtil.showToast(ActReading.this, "载入下一章节...");
			startOtherChapter(mNextChapterId, false);
		}
	}
	
	/**
	 * 读取到了第一页，载入上一个章节
	 */
	private void dealFirstPage() {
		// A chapter id of -1, or one at or before firstChapterId, has no previous chapter; with a
		// null mFirstEndChapter the previous id is always looked up.
		if (-1 == mBook.chapterID) {
			UIUtil.showToast(this, "已到达第一页!");
		}
		else if ((null != mFirstEndChapter) && (mFirstEndChapter.firstChapterId >= mBook.chapterID)) {
			UIUtil.showToast(this, "已到达第一页!");
		}
		else {
			finish();
			UIUtil.showToast(this, "载入上一章节...");
			// Opened with go_forward true, so reading resumes near the end of the previous
			// chapter.
			int prechapterID = mProviderChapters.queryPreChapterId(mBook.id, mBook.chapterID);
			startOtherChapter(prechapterID, true);
		}
	}
	
	/**
	 * 载入下一章节
	 * 在后台加载下一章节的内容
	 */
	private void loadNextChapterContent () {
		// A prefetch runs only when a later chapter exists. The next id is looked up once per
		// chapter opened and then reused.
		if ((null != mFirstEndChapter) && mFirstEndChapter.endChapterId > mBook.chapterID) {
			if (!bInit_nextChapterID()) {
				mNextChapterId = mProviderChapters.queryNextChapterId(mBook.id, mBook.chapterID);
			}
				load( mBook.id,  mNextChapterId , null);
		}
		
	}
	
	/**
	 * If the lookup gives -1, this stays false and the lookup runs again on the next forward turn.
	 */
	private boolean bInit_nextChapterID() {
		return !(-1 == mNextChapterId);
	}
	
	/**
	 * 启动另一章节
	 * @param chapterId
	 * @param bGoForward
	 */
	private void startOtherChapter (int chapterId,boolean bGoForward) {
		// Progress is saved first, so the book row keeps this chapter's position before the other
		// chapter opens.
		saveCurrentChapter();
		UiHelper.startOtherChapter(this, mBook, chapterId, bGoForward);
	}
	
	/**
	 * 保存阅读进度后打开章节界面
	 */
	private void startActChapter(){
		saveCurrentChapter();
		StartActMng.startChapterFromLocalBook(getApplicationContext(), mBook,1);
	}
	
	/**
	 * 将当前章节保存到数据库 
	 */
	private void saveCurrentChapter(){
		// A stored row with an id other than 0 is updated after copying its author, intro, size,
		// caption and last chapter into mBook, since the intent does not carry them; otherwise
		// mBook is inserted.
		final ProviderBooks helper = new ProviderBooks(getApplicationContext());
		// The begin position of the page on screen becomes the saved position that openBookFile
		// later passes to setEndPost.
		mBook.readPercent = mPagefactory.getBeginPos();
		Book book = helper.queryBook(mBook.id);
		if(book.id != 0) {
			mBook.author = book.author;
			mBook.intro = book.intro;
			mBook.bookSize = book.bookSize;
			mBook.caption = book.caption;
			mBook.last_chapter = book.last_chapter;
			helper.updateBookToDB(mBook);
		}
		else {
			helper.insertBookToDB(mBook);
		}	
	}

	/**
	 * Volume keys turn pages and are consumed. Back saves progress, closes the dialog, then falls
	 * through to the default branch so the superclass still handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			goPrePage();
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			goNextPage();
			break;
		case KeyEvent.KEYCODE_BACK:
			saveCurrentChapter();
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog=null;
			}
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
		
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		super.onMenuOpened(featureId, menu);
		System_UI.showStatuBar(this);
		return false;
	}
	
	@Override
	public void onMenuClose(DialogInterface dialog) {
		System_UI.hideStatuBar(this);
	}
	
	/**
	 * Items are menu indexes: 0 opens the chapter list, 1 adds a favourite, 2 inverts a stored
	 * flag, 3 to 7 call the factory's background, font size and line space methods, and 8 saves
	 * and closes. Each layout change redraws both canvases so a turn never reveals a page in the
	 * old layout.
	 */
	@Override
	public void onCustomMenuItemSelected(AlertDialog dlg,int item) {
		switch (item) {
		case 0:
			 
			startActChapter();
			dlg.dismiss();
			break;
			
		
		case 1:
			 
			addFav();
			dlg.dismiss();
			break;
			
		case 2:
			SPDataUtil spDataUtil = new SPDataUtil(getApplicationContext());
			boolean isDayStyle = spDataUtil.getBooleanValue("sharePreference_reader_single");
			// The flag is flipped before setBgBmp runs, so the background reset sees the new value
			// if it reads the flag.
			spDataUtil.saveBooleanValue("sharePreference_reader_single", !isDayStyle);
			mPagefactory.setBgBmp();
			mPagefactory.setCanvas(mCurPageCanvas);
			mPagefactory.invalidateContent();
			mPagefactory.setCanvas(mNextPageCanvas);
			mPagefactory.invalidateContent();
			mPageWidget.invalidate();
			dlg.dismiss();
			break;
			
		case 3:
			mPagefactory.changeBgBmp();
			mPagefactory.setCanvas(mCurPageCanvas);
			mPagefactory.invalidateContent();
			mPagefactory.setCanvas(mNextPageCanvas);
			mPagefactory.invalidateContent();
			mPageWidget.invalidate();
			break;
			
		case 4:
			mPagefactory.nativeFontSize();
			mPagefactory.setCanvas(mCurPageCanvas);
			mPagefactory.invalidateContent();
			mPagefactory.setCanvas(mNextPageCanvas);
			mPagefactory.invalidateContent();
			mPageWidget.invalidate();
			break;
		
		case 5:
			mPagefactory.addFontSize();
			mPagefactory.setCanvas(mCurPageCanvas);
			mPagefactory.invalidateContent();
			mPagefactory.setCanvas(mNextPageCanvas);
			mPagefactory.invalidateContent();
			mPageWidget.invalidate();
			break;
			
		case 6:
			mPagefactory.addLineSpace();
			mPagefactory.setCanvas(mCurPageCanvas);
			mPagefactory.invalidateContent();
			mPagefactory.setCanvas(mNextPageCanvas);
			mPagefactory.invalidateContent();
			mPageWidget.invalidate();
			break;
			
		case 7:
			mPagefactory.nativeLineSpace();
			mPagefactory.setCanvas(mCurPageCanvas);
			mPagefactory.invalidateContent();
			mPagefactory.setCanvas(mNextPageCanvas);
			mPagefactory.invalidateContent();
			mPageWidget.invalidate();
			break;
			
		case 8:
			saveCurrentChapter();
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog=null;
			}
			dlg.dismiss();
			finish();
			break;
			
			default:
				break;
		}
		
		
		// Runs after every item, hiding the status bar the menu showed.
		System_UI.hideStatuBar(this);
	}
	
	/**
	 * Needs a logged-in user. The request for this book and chapter runs on a new thread and its
	 * toast is posted to the main thread; a message of success or a reason of ok counts as added.
	 */
	private void addFav() {
		if (!LoginInfoUtil.isLogined(getApplicationContext())) {
			UIUtil.showToast(this, "请先登录");
			return;
		}
		final LoginInfo loginInfo =  LoginInfoUtil.getUserInfo(this);
		new Thread() {
			public void run() {
				final ResultBean resultBean = NetDataUtil.addFav(getApplicationContext(), NetWorkSetting.ADD_FAV_URL, loginInfo.userid , mBook.id+"", mChapter);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if("success".equalsIgnoreCase(resultBean.message) || "ok".equalsIgnoreCase(resultBean.reason)) {
							UIUtil.showToast(ActReading.this, "添加到云书架成功!");
						}
						else {
							UIUtil.showToast(ActReading.this, "添加到云书架失败,"+resultBean.reason);
						}
					}
				});
				
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		// The menu zone opens the custom menu and shows the status bar, which the item handler
		// hides again.
		if (R.id.menuZone == viewID) {
			showMenuDlg();
			System_UI.showStatuBar(this);
		}
	}
}
