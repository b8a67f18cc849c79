/*
 * Runs the main bookshelf screen: a two-page pager whose first page shows saved books as a grid or
 * a list, and whose second page is a user-center list with a profile header and one comment entry
 * per book. onCreate inflates the pages and then starts ad display, login and notice fetching.
 * onResume re-reads the display mode and reloads books from the database into mBookList, which all
 * three adapters share. A long-press records a position that the context menu's delete action
 * later uses. Login tries the stored account for the current site and falls back to automatic
 * registration, and both paths end in showLogined.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.PlatformUpdateInfoGetter;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.RegExUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SystemAct;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.ShelfGridAdapter;
import com.obnerel.reader.adapter.YsShelfAdapter;
import com.obnerel.reader.adapter.YsShelfCommentAapter;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.DrarariaAd;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.WebSite;
import com.obnerel.reader.callback.DrarariaAdCallback;
import com.obnerel.reader.callback.LoginCallback;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.sqlite.ProviderWebsites;
import com.obnerel.reader.task.AutoRegisterTask;
import com.obnerel.reader.task.LoginTask;
import com.obnerel.reader.task.RequestDrarariaAdTask;
import com.obnerel.reader.task.ScanSDFileTask;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.MyConstants;
import com.obnerel.reader.util.StartActMng;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.UniAdLayout;
import com.sybera.downback.DownAlarmStart;
import com.sybera.download.DownLoadMng;
import com.sybera.widget.viewpager.ActViewpager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as the click, item-click and long-click listener for every view it wires up, and tells them
 * apart by view or parent ID.
 */
public class ActYsShelf extends ActViewpager implements
		android.widget.AdapterView.OnItemClickListener, View.OnClickListener,AdapterView.OnItemLongClickListener {

	private static final String TAG = ActYsShelf.class.getSimpleName();
	ProviderChapters mProviderChapters;
	public String mFilePath;
	private ListView mMyShelfListView;
	private ListView mCommentListView;
	private YsShelfAdapter mShelfAdapter;
	private YsShelfCommentAapter mShelfCommendAdapter;
	private ImageView addBooksImg;
	/**
	 * One list backs the grid, list and comment adapters; refreshShelf refills it in place so the
	 * adapters keep the same reference.
	 */
	public ArrayList<Book> mBookList = new ArrayList<Book>();
	private GridView gridView;
	private ShelfGridAdapter gridAdapter;
	private ProviderBooks mProviderBooks;

	private ImageView slideMenuImg;
	private TextView mNameTv;
	private TextView mNoticeTv;
	private final static int MENU_READ_IT = 1;
	private final static int MENU_DELETE = 4;	
	/**
	 * Position of the latest long-press; onCreateContextMenu and onContextItemSelected read it
	 * afterward, so it must be set before the menu opens.
	 */
	private int mLongCickPos = 0;
	private MySlidMenu mySlidMenu;

	View userCenterheadView;
	private EditText mModifyNameEdit;
	private TextView mNickNameTV;
	private Button mModifyNameBtn;
	private TextView mLevelTv;
	private TextView mExpTv;
	private ProviderWebsites mProviderWebsites;
	private SPDataUtil mSpDataUtil;
	/**
	 * True shows books in the grid, false in the list; read from preferences with grid as the
	 * default, and re-read on each resume so a change made elsewhere takes effect.
	 */
	private boolean isShelfMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ys_shelf);
		super.init(2);
		mProviderBooks = new ProviderBooks(getApplicationContext());
		mProviderChapters=new ProviderChapters(getApplicationContext());
		mProviderWebsites = new ProviderWebsites(this);
		String appName = this.getString(R.string.app_name);
		mSpDataUtil = new SPDataUtil(this);
		isShelfMode = mSpDataUtil.getBooleanValue(
				"PREFERENCE_SAVE_SHELFM", true);
		mSpDataUtil.saveStringValue("app_name", appName);
		PlatformUpdateInfoGetter.checkUpdate(this, MyConstants.APPOID);
		DownAlarmStart alarmStart = new DownAlarmStart();
		alarmStart.stopAlarm();
		alarmStart.setAlarm(this);
		// Order matters here: initPageviews inflates mOneView and mTwoView, which initViewPager,
		// initOneView, initTwoView and showAd all use.
		initHead();
		initPageviews();
		super.initViewPager();
		initOneView();
		initTwoView();
		showAd();
		login();
		getNotice();
		// With no saved books, the web store opens straight away so the user can add some.
		ArrayList<Book> dbBookList = mProviderBooks.queryBookList();
		if(NullUtil.isNull(dbBookList)){
			StartActMng.startActWeb(this);
		}
		getDeviceInfo(this);
	}
	
    /**
     * 获取设备标识信息（JSON 格式）
     */
    public static String getDeviceInfo(Context context) {
    	String m_szLongID = null;
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            m_szLongID = json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return m_szLongID;
    }

	/**
	 * Wires the title-bar controls to onClick; the data-source image is hidden but still gets the
	 * listener.
	 */
	private void initHead() {
		// 设置右上角，书城座按钮
		RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.rl_title_right_main);
		RelativeLayout bokstroeLayout = (RelativeLayout) findViewById(R.id.rl_title_right_bokstroe);
		RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.rl_title_search_main);
		RelativeLayout scanLocalLayout = (RelativeLayout) findViewById(R.id.add_local_book_layout);
		scanLocalLayout.setVisibility(View.VISIBLE);		
		slideMenuImg = (ImageView) findViewById(R.id.slide_menu_img);
		slideMenuImg.setOnClickListener(this);
		mNameTv = (TextView) findViewById(R.id.iv_title_name_main);
		mNameTv.setOnClickListener(this);
		ImageView dataSoureImg = (ImageView)findViewById(R.id.data_soure_img);
		dataSoureImg.setVisibility(View.GONE);
		dataSoureImg.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		bokstroeLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		scanLocalLayout.setVisibility(View.VISIBLE);
		scanLocalLayout.setOnClickListener(this);
	}

	@Override
	public void initPageviews() {
		mPagerViews.clear();
		mOneView = mInflater.inflate(R.layout.ys_viewpager_shelf_mybook, null);
		mTwoView = mInflater.inflate(R.layout.ys_viewpager_user_center, null);

		mPagerViews.add(mOneView);
		mPagerViews.add(mTwoView);
	}

	/**
	 * Builds only the view for the current mode and leaves the other mode's fields null;
	 * refreshShelf calls it again when the mode switches to one not yet built. Both modes register
	 * for the context menu, so long-press delete works in either.
	 */
	private void initOneView() {
		mNoticeTv = (TextView)mOneView.findViewById(R.id.notice_tv);
		if (isShelfMode) {
			gridView = (GridView) mOneView.findViewById(R.id.bookShelf);		
			gridAdapter = new ShelfGridAdapter(mBookList, this);
			gridView.setAdapter(gridAdapter);		
			gridView.setSelector(R.drawable.transparent_background);
			gridView.setOnItemClickListener(this);	
			gridView.setOnItemLongClickListener(this);
			super.registerForContextMenu(gridView);
		} else {
			mMyShelfListView = (ListView) mOneView
					.findViewById(R.id.myshelf_listview);
			addBooksImg = (ImageView) mOneView
					.findViewById(R.id.add_web_books_img);
			addBooksImg.setOnClickListener(this);
			mOneView.findViewById(R.id.go_web_Btn).setOnClickListener(this);
			mShelfAdapter = new YsShelfAdapter(mBookList, this);
			mMyShelfListView.setAdapter(mShelfAdapter);
			mMyShelfListView.setOnItemClickListener(this);
			mMyShelfListView.setOnItemLongClickListener(this);
			super.registerForContextMenu(mMyShelfListView);
		}
	}

	/**
	 * The profile header is added as a list header, so every list position is one more than its
	 * index in mBookList.
	 */
	private void initTwoView() {
		mCommentListView = (ListView) mTwoView
				.findViewById(R.id.myshelf_comment_listview);
		userCenterheadView = mInflater.inflate(R.layout.ys_user_center_head,
				null);
		mNickNameTV = (TextView) userCenterheadView
				.findViewById(R.id.tv_nickname);

		mModifyNameEdit = (EditText) userCenterheadView
				.findViewById(R.id.et_nickname);
		mModifyNameBtn = (Button) userCenterheadView
				.findViewById(R.id.bt_edit_nickname);
		mLevelTv = (TextView) userCenterheadView.findViewById(R.id.tv_level);
		mExpTv = (TextView) userCenterheadView.findViewById(R.id.tv_exp);

		userCenterheadView.findViewById(R.id.book_friend_layout)
				.setOnClickListener(this);
		userCenterheadView.findViewById(R.id.comments_layout)
				.setOnClickListener(this);
		userCenterheadView.findViewById(R.id.fans_help_layout)
				.setOnClickListener(this);
		mModifyNameBtn.setOnClickListener(this);
		mCommentListView.addHeaderView(userCenterheadView);
		mShelfCommendAdapter = new YsShelfCommentAapter(this,
				mBookList);
		mCommentListView.setAdapter(mShelfCommendAdapter);
		mCommentListView.setOnItemClickListener(this);	
	}

	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShelfMode = mSpDataUtil.getBooleanValue(
				"PREFERENCE_SAVE_SHELFM", true);
		YJRAnalysis.onResume_addActBegin();
		MobclickAgent.onResume(this);
		// Reloads the shelf on every resume so books added on other screens appear.
		refreshShelf();
	}

	/**
	 * Needs mTwoView inflated, so it must run after initPageviews; the banner config comes from
	 * the application object.
	 */
	private void showAd() {
		UpdateBean config =((MyApplication)getApplicationContext()).getPlugConfig();		
		UniAdLayout uniAdLayout = (UniAdLayout) mTwoView.findViewById(ResUtil.getId(getApplicationContext(),"uniAdLayout"));
		new BDADUtil().showBannerAd(uniAdLayout.getAdView(), config);
	}

	/**
	 * Refills mBookList from the database and refreshes the adapter for the current mode, building
	 * that mode's views first if they are missing. The empty-shelf add-book image is used only in
	 * list mode; grid mode shows the grid even with no books.
	 */
	private void refreshShelf() {
		mBookList.clear();
		ArrayList<Book> dbBookList = mProviderBooks.queryBookList();
		mBookList.addAll(dbBookList);
		if (isShelfMode) {
			if (gridAdapter == null) {
				initOneView();
			}
			gridAdapter.notifyDataSetInvalidated();
		} else {
			if (mShelfAdapter == null) {
				initOneView();
			}
			mShelfAdapter.notifyDataSetInvalidated();
		}
		mShelfCommendAdapter.notifyDataSetChanged();
		if (NullUtil.isNull(mBookList) && !isShelfMode) {
			showAddBookImg();
		} else {
			showShelfListview();
		}
	}

	/**
	 * 显示当前模式的列表
	 */
	private void showShelfListview() {
		// The other mode's view is null-checked because it may never have been built.
		if (isShelfMode) {
			gridView.setVisibility(View.VISIBLE);
			if (mMyShelfListView != null) {
				mMyShelfListView.setVisibility(View.GONE);
			}
		} else {
			mMyShelfListView.setVisibility(View.VISIBLE);
			addBooksImg.setVisibility(View.GONE);
			if (gridView != null) {
				gridView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示添加书籍图标
	 */
	private void showAddBookImg() {
		// Only reached in list mode, where both of these views exist.
		mMyShelfListView.setVisibility(View.GONE);
		addBooksImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The position equal to the book count gets no delete item; in grid mode that is the cell
		// whose click opens the web store.
		if (mLongCickPos != mBookList.size()) {
			menu.add(0, MENU_DELETE, 0, "删除");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_DELETE:
			deleteShelfItem(mLongCickPos);
			break;

		default:
			break;
		}
		// Returns true for any item, marking the selection handled.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back shows a finish dialog instead of closing the screen; returning true stops the
		// default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIUtil.showFinishDialog(this, R.drawable.ic_launcher);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.bookShelf:
			// In the grid, the position just past the last book opens the web store.
			if (position == mBookList.size()) {
				StartActMng.startActWeb(this);
				
			}
		case R.id.myshelf_listview:	
			
			// The bounds check skips any position outside the loaded books.
			if(position>=0&&position<mBookList.size()){			
			Book book = mBookList.get(position);
			StartActMng.startChapterFromLocalBook(
					getApplicationContext(), book, 0);
			}
			break;
		case R.id.myshelf_comment_listview:// 进入对应书籍的评论页，位置需减去头部视图
			// Example: the first book row is list position 1, which gives index 0.
			int index = position -1;
			if(index>=0&&index<mBookList.size()){			
			Book book = mBookList.get(index);
			StartActMng.startActComment(this, book.name, book.id);
			}
			break;
		default:
			break;
		}
		if (parent.getId() == R.id.myshelf_listview) {
			

		} else if (parent.getId() == R.id.bookShelf) {
			

		}else if(parent.getId() == R.id.myshelf_comment_listview){
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long click unhandled, so the view goes on to show the
		// registered context menu, which then reads this position.
		mLongCickPos = position;
		return false;
	}

	/**
	 * Removes the book's database row and its entry in mBookList, refreshes the active mode's
	 * adapter, then clears the book's chapters in the background. A position out of range does
	 * nothing.
	 */
	private void deleteShelfItem(int position) {
		if(position>=0&&position<mBookList.size()){
			Book book = mBookList.get(position);
			mProviderBooks.deleteBook("" + book.id);
			mBookList.remove(position);
			if (isShelfMode) {
				gridAdapter.notifyDataSetChanged();
			} else {
				mShelfAdapter.notifyDataSetChanged();
			}		
			deleteChapters(book.id+"");
		}		
	}

	@Override
	public void pageSelected(int position) {

	}
	

	@Override
	public void onClick(View v) {
		// Dispatches by view ID across the title bar, the shelf page and the user-center header.
		int viewID = v.getId();
		if ((R.id.iv_title_name_main == viewID)
				|| (R.id.slide_menu_img == viewID)) {
			StartActMng.startActSetting(this);
		} else if ((R.id.rl_title_right_bokstroe == viewID)
				|| (R.id.add_web_books_img == viewID)) {
			StartActMng.startActWeb(this);

		} else if (R.id.rl_title_search_main == viewID) {
			StartActMng.startActSearch(this);
		} else if ((R.id.all_comment_layout == viewID)
				|| (R.id.comments_layout == viewID)) {
			StartActMng.startActComment(this, "综合讨论区", 45330);//zonghe:45330//shuping 0

		} else if ((R.id.book_comment_layout == viewID)
				|| (R.id.book_friend_layout == viewID)) {
			StartActMng.startActComment(this, "书评区", 0);

		} else if ((R.id.fans_help_layout == viewID)
				|| (R.id.fans_help_layout == viewID)) {
			discover();
		} else if (R.id.bt_edit_nickname == viewID) {// 修改用户名
			// The button label doubles as state: '修改' means not editing, so the first tap opens
			// the editor, and the next tap (label '保存') validates and saves.
			if (mModifyNameBtn.getText().toString().equals("修改")) {
				showModifyName();
			} else {				
				modifyName();
			}
		} else if (R.id.add_local_book_layout == viewID) {
			// Scans storage for local books in a background task.
			new ScanSDFileTask(this).execute();
		} else if (R.id.go_web_Btn == viewID) {
			StartActMng.startActWeb(this);
		}else if(R.id.iv_title_name_main == viewID || R.id.data_soure_img == viewID){			
			if(mySlidMenu!=null){
				mySlidMenu.toggle();
			}			
		}
	}

	/**
	 * Opens the ad config's find URL in a browser when it is non-empty; any exception, such as a
	 * null ad object, is printed and ignored.
	 */
	private void discover(){
		try{
			String url =((MyApplication)getApplicationContext()).getDrarariaAd().find;
			if(!TextUtils.isEmpty(url)){				
				SystemAct.gotoBrowser(this, url);	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches the active site: stores the new host, reloads the shelf, and logs in again because
	 * login info is kept per host.
	 */
	public void changeSoure(WebSite webSite) {
		mNameTv.setText(webSite.name);
		HostUtil.setUrlHost(this, webSite.web_site, webSite.name);
		refreshShelf();
		login();
	}

	/**
	 * 登陆
	 */
	private void login() {
		// Login info is looked up by the stored site host; with no record an account is
		// auto-registered, and with a record the saved user logs in.
		String host = mSpDataUtil.getStringValue("web_site");
			LoginInfo info = mProviderWebsites.queryLoginInfo(host);
			if (info == null) {
				requetRamdomLoginInfo();
			} else {
				refreshLogin();
			}
	}
	
	/**
	 * Fetches ad data; on success the first notice entry, if any, is shown at the top of the shelf
	 * page, and on failure the notice line is hidden.
	 */
	private void getNotice() {
		RequestDrarariaAdTask task = new RequestDrarariaAdTask(this,new DrarariaAdCallback(){
			@Override
			public void success(DrarariaAd ad) {
				if(!NullUtil.isNull(ad.find)){
					TextView textView=(TextView)userCenterheadView.findViewById(R.id.discover_tv);
				}
				
				if(!NullUtil.isNull(ad.notice)){
					initNotice(ad.notice.get(0));
				}
			}

			@Override
			public void failed() {
				mNoticeTv.setVisibility(View.GONE);
			}
			
		});
		task.execute();
	}

	/**
	 * If the stored user's login fails, a new random account is registered instead, so the header
	 * is filled by whichever path succeeds.
	 */
	private void refreshLogin() {
		MLog.d(TAG, "refreshLogin()");
		LoginInfo dbInfo = LoginInfoUtil.getUserInfo(this);
		LoginTask task = new LoginTask(this, dbInfo.uname, "123456",
				new LoginCallback() {

					@Override
					public void failed() {
						MLog.d(TAG, "LoginTask failed()");
						requetRamdomLoginInfo();
					}

					@Override
					public void success(LoginInfo loginInfo) {
						MLog.d(TAG, "LoginTask success()");
						showLogined(loginInfo);
					}
				});
		task.execute();
	}

	/**
	 * A failed registration is only logged; the header then keeps its previous content.
	 */
	private void requetRamdomLoginInfo() {
		MLog.d(TAG, "requetRamdomLoginInfo()");
		AutoRegisterTask task = new AutoRegisterTask(this, new LoginCallback() {
			@Override
			public void failed() {
				MLog.d(TAG, "AutoRegisterTask failed()");
			}

			@Override
			public void success(LoginInfo loginInfo) {
				MLog.d(TAG, "AutoRegisterTask success()");
				showLogined(loginInfo);
			}
		});
		task.execute();
	}

	/**
	 * A locally changed nickname wins over the server name. The edit button stays hidden once a
	 * name change is recorded in preferences, and the header returns to display mode. Nothing
	 * happens while the header views are unset.
	 */
	public void showLogined(LoginInfo loginInfo) {
		// 显示用户登录信息
		if (null != mNickNameTV) {
			String modifyName = LoginInfoUtil.getModifyName(this);
			if (!NullUtil.isNull(modifyName)) {
				mNickNameTV.setText(modifyName);
			} else {
				mNickNameTV.setText(loginInfo.uname);
			}
			mModifyNameBtn.setText("修改");
			mModifyNameBtn.setVisibility(mSpDataUtil.getBooleanValue(MyConstants.PRE_KEY_has_modify_name) ? View.GONE : View.VISIBLE);
			mNickNameTV.setVisibility(View.VISIBLE);
			mModifyNameEdit.setVisibility(View.GONE);
			mLevelTv.setText("Lv " + loginInfo.scores);
			mExpTv.setText("积分:" + loginInfo.experience);
		}
	}

	/**
	 * 显示修改用户名
	 */
	private void showModifyName() {
		// Seeds the edit box with the current nickname.
		mNickNameTV.setVisibility(View.GONE);
		mModifyNameEdit.setText(mNickNameTV.getText());
		mModifyNameEdit.setVisibility(View.VISIBLE);
		mModifyNameBtn.setText("保存");
	}

	/**
	 * 修改用户名
	 */
	private void modifyName() {
		// After spaces and disallowed characters are stripped, an empty result only gets a toast;
		// otherwise the confirm dialog decides.
		String newName = mModifyNameEdit.getText().toString();
		newName = RegExUtil.filterSpaceText(newName); // 过滤空格
		newName = RegExUtil.filterManager(newName); // 非法字符过滤

		if (NullUtil.isNull(newName)) { // 判断内容为空
			UIUtil.showToast(this, "新用户名不能为空!");

		} else {
			showComfirmDlg(this, newName);
		}
	}

	/**
	 * Confirm saves the name, then rebuilds the header from the stored login info for the current
	 * host, so the new name shows through showLogined. Cancel does nothing.
	 */
	public void showComfirmDlg(Activity activity, final String newName) {
		new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("提示")
				.setIcon(R.drawable.ic_launcher)
				.setMessage(
						"注意：用户名修改后不能再次修改，确定要修改用户名为:" + newName + " 吗？")
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LoginInfoUtil.modifyUserName(
										getApplicationContext(), newName);
								String host = mSpDataUtil
										.getStringValue("web_site");
								LoginInfo loginInfo = mProviderWebsites
										.queryLoginInfo(host);
								// not logged in yet (e.g. offline): the new name shows with an empty record
								showLogined(loginInfo != null ? loginInfo : new LoginInfo());
							}
						}).show();
	}
	

	/**
	 * Chapter rows are deleted on a separate thread so the UI thread is not blocked; no result is
	 * reported back.
	 */
	private void deleteChapters(final String bookID){
		new Thread(){
			@Override
			public void run() {
				super.run();
				mProviderChapters.deleteBookChapters(bookID);
			}
		}.start();
	}
	/**
	 * A null notice leaves the notice line as it was. A click starts a download when the URL ends
	 * with .apk; otherwise the URL opens in the in-app web view.
	 */
	private void initNotice(final DrarariaAd.Notice noticeIitem){
		if(noticeIitem!=null){
			mNoticeTv.setVisibility(View.VISIBLE);
			mNoticeTv.setText(noticeIitem.name);
			mNoticeTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(noticeIitem.downloadUrl.endsWith(".apk")){
						DownLoadMng.instance(ActYsShelf.this).startDownload(noticeIitem.downloadUrl, ".apk", noticeIitem.name,null);
					}else{
						StartActMng.startActWebView(ActYsShelf.this, noticeIitem.downloadUrl);
					}
				}
				
			});
		}
	}
}
