/*
 * Drives the user-center screen, which swaps between a logged-out form and a logged-in panel
 * holding a three-page pager. Each onResume, and each broadcast of the logged-in refresh action,
 * calls refreshActivity, which reads the saved login flag and shows one panel or the other. The
 * page helper objects are built lazily: switchTab creates the helper for the page being shown, and
 * loadLoginedData either creates the comment and cloud-shelf helpers or asks existing ones to
 * refresh. Login, register and submit all open ActLoginChild, whose result comes back through
 * saved state read on the next resume or broadcast.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.commonsurport.viewpager.CustomViewPager;
import com.obnerel.commonsurport.viewpager.ViewPagerAdapter;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.ui.centerviewpager.Center_viewCloudShelf;
import com.obnerel.reader.ui.centerviewpager.Center_viewComment;
import com.obnerel.reader.ui.centerviewpager.Center_viewGuess;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.UiHelper;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.UniAdLayout;

import java.util.ArrayList;

public class ActCenter extends Activity implements View.OnClickListener{
	private static final String TAG = "ActCenter";
	/**
	 * Pager positions; they must match the order initViewPager adds the page views (comment, cloud
	 * shelf, guess), or a tab button will open the wrong page.
	 */
	private static final int TAB_COMMENT = 0;
	private static final int TAB_CLOUD_SHELF = 1;
	private static final int TAB_GUESS = 2;

	private LayoutInflater mInflater;
	
    private RelativeLayout mNotLoginedLayout;
    private Button mLoginBtn,mRegisterBtn;
    private TextView mWaringTV;
    private EditText mUsernameEdit,mPasswardEdit;
    
    private RelativeLayout mLoginedLayout;
    private Button mSubmitBtn;
    private TextView mLoginOutTV,mRefreshTV;
    private Button mCloudShelfBtn,mCollectBtn,mGuessBtn;
    private TextView mUserTV,mScoresTV;

    /**
     * Page helpers stay null until first needed, so switchTab, loadLoginedData and refreshBtnClick
     * each check for null before use.
     */
    private Center_viewCloudShelf mCloudshelfViewUtil;
    private Center_viewComment mCommentViewUtil;
    private Center_viewGuess mGuessViewUtil;
    private CustomViewPager mPager;
	private View mCloudShelfView,mCommentView,mGuessView;
	
	//Regster
	private EditText mEmailEdit,mpasswardAgainEdit;;
    private RelativeLayout mRegisterLayout;

    /**
     * Rebuilds the screen when the logged-in refresh action is broadcast; registered in onCreate
     * and unregistered in onDestroy, so it is active only for this activity's lifetime.
     */
    private BroadcastReceiver mLoginedReceiver= new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshActivity();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.act_center);
        // Set before initViews because initViewPager inflates the three page layouts with this
        // inflater.
        mInflater = LayoutInflater.from(getApplicationContext());
        initViews();
        {//注册登陆成功广播
			IntentFilter intentFilter = new IntentFilter();
			// The action text must match what senders broadcast exactly; any mismatch means the
			// screen only updates on resume.
			intentFilter.addAction("android.obnerel.action.logined.refresh");
			registerReceiver(mLoginedReceiver, intentFilter);
		}
        UiHelper.showBaiDuIconAD(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a login finished in ActLoginChild shows here even
		// without the broadcast.
		refreshActivity();
	}
	@Override
	protected void onDestroy() {
		// Registration and unregistration must stay paired, since unregisterReceiver throws for a
		// receiver that is not registered.
		unregisterReceiver(mLoginedReceiver);
		super.onDestroy();
	}
	/**
	 * 更新界面
	 */

	private void refreshActivity() {
		// The panel is chosen from the stored login flag alone; when it is set, the saved user
		// info is loaded and passed to showLogined.
		if (!LoginInfoUtil.isLogined(getApplicationContext())) {
			showNotLogined();
		}else {
			LoginInfo loginInfo = LoginInfoUtil.getUserInfo(this);
			showLogined(loginInfo);
		}
	}

	private void initViews() {
		initLoginRegisterViews();
		initLoninedViews();
		// Reads the config that ActMain's startup thread stored on the application object and
		// hands it to the banner ad call.
		UpdateBean config = ((MyApplication)getApplicationContext()).getPlugConfig();
        UniAdLayout uniAdLayout = (UniAdLayout)findViewById(ResUtil.getId(getApplicationContext(), "uniAdLayout"));
        new BDADUtil().showBannerAd(uniAdLayout.getAdView(), config);
	}

	private void initLoginRegisterViews() {
		mNotLoginedLayout = (RelativeLayout) findViewById(R.id.center_login_register_layout);
		mRegisterLayout = (RelativeLayout) findViewById(R.id.register_layout);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		// The submit button and the register-only fields (email, repeated password) sit in the
		// logged-out form and are toggled by showLoginText and showSubmit.
		mSubmitBtn=(Button) findViewById(R.id.submit_btn);
		mLoginBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mWaringTV = (TextView) findViewById(R.id.warning_TV);
		mUsernameEdit = (EditText) findViewById(R.id.username_edit);
		mPasswardEdit = (EditText) findViewById(R.id.passward_edit);
		mpasswardAgainEdit=(EditText)findViewById(R.id.passward_again_edit);
		mEmailEdit=(EditText)findViewById(R.id.email_edit);
	}

	private void initLoninedViews() {
		mLoginedLayout = (RelativeLayout) findViewById(R.id.center_logined_layout);
		mCollectBtn = (Button) findViewById(R.id.collect_btn);
		mCloudShelfBtn = (Button) findViewById(R.id.cloud_shelf_btn);
		mGuessBtn = (Button) findViewById(R.id.guess_btn);
		mLoginOutTV = (TextView) findViewById(R.id.login_out_TV);
		mRefreshTV = (TextView) findViewById(R.id.refresh_TV);
		
		mLoginOutTV.setOnClickListener(this);
		mRefreshTV.setOnClickListener(this);
		mCloudShelfBtn.setOnClickListener(this);
		mGuessBtn.setOnClickListener(this);
		mCollectBtn.setOnClickListener(this);
		mUserTV = (TextView) findViewById(R.id.account_username_TV);
		mScoresTV = (TextView) findViewById(R.id.scores_TV);
		// Must come after the tab buttons are found above, because switchTab inside initViewPager
		// sets their backgrounds.
		initViewPager();
	}

	private void loadLoginedData(LoginInfo loginInfo) {
		mUserTV.setText("用户名:"+loginInfo.uname);
		// First call builds each helper on its inflated page view; later calls only refresh it.
		// For example, the comment helper usually already exists because initViewPager's
		// switchTab(TAB_COMMENT) built it, so the first login takes the refresh branch for
		// comments. The guess helper is not touched here.
		if (mCloudshelfViewUtil==null) {
			mCloudshelfViewUtil = new Center_viewCloudShelf(mCloudShelfView, getApplicationContext());	
		}else {
			mCloudshelfViewUtil.refresh();
		}
		if (mCommentViewUtil == null) {
			mCommentViewUtil = new Center_viewComment(mCommentView, getApplicationContext());	
		}else {
			mCommentViewUtil.refresh();
		}
	}

	/**
	 * Hides the logged-in panel and resets the form to login mode, which also clears the password
	 * field.
	 */
	private void showNotLogined() {
		mLoginedLayout.setVisibility(View.GONE);
		mNotLoginedLayout.setVisibility(View.VISIBLE);
		showLoginText();
	}
	private void showLogined(LoginInfo loginInfo) {
		mLoginedLayout.setVisibility(View.VISIBLE);
		mNotLoginedLayout.setVisibility(View.GONE);
		loadLoginedData(loginInfo);
	}
	/**
	 * Login mode: register-only fields and submit hidden, login and register buttons shown; the
	 * typed username is kept while the password is cleared.
	 */
	private void showLoginText() {
		mpasswardAgainEdit.setVisibility(View.GONE);
		mEmailEdit.setVisibility(View.GONE);
		mSubmitBtn.setVisibility(View.GONE);
		mRegisterLayout.setVisibility(View.GONE);
		mWaringTV.setText("登录");
		mPasswardEdit.setText("");
		mLoginBtn.setVisibility(View.VISIBLE);
		mRegisterBtn.setVisibility(View.VISIBLE);
	}
	/**
	 * Register mode, the mirror of showLoginText: extra fields and submit shown, login and
	 * register buttons hidden; field contents are left as typed.
	 */
	private void showSubmit() {
		mpasswardAgainEdit.setVisibility(View.VISIBLE);
		mEmailEdit.setVisibility(View.VISIBLE);
		mSubmitBtn.setVisibility(View.VISIBLE);
		mRegisterLayout.setVisibility(View.VISIBLE);
		mWaringTV.setText("注册");
		mLoginBtn.setVisibility(View.GONE);
		mRegisterBtn.setVisibility(View.GONE);
	}

	private void initViewPager() {
		ArrayList<View> pagerViews = new ArrayList<View>();
		// Pages are inflated without a parent; the adapter places them at the positions given by
		// the add order below.
		mCommentView = mInflater.inflate(R.layout.center_viewpager_comment, null);
		mCloudShelfView = mInflater.inflate(R.layout.center_viewpager_shelf, null);
		mGuessView = mInflater.inflate(R.layout.center_viewpager_guess,null);
		pagerViews.add(mCommentView);
		pagerViews.add(mCloudShelfView);
		pagerViews.add(mGuessView);
		mPager=(CustomViewPager)findViewById(R.id.center_viewpager);
		mPager.setAdapter(new ViewPagerAdapter(pagerViews));
		// The listener is attached only afterwards, so this call fires no onPageSelected;
		// switchTab is therefore called directly to highlight the first button and build the
		// comment helper.
		mPager.setCurrentItem(TAB_COMMENT);
		switchTab(TAB_COMMENT);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes and tab-button taps both end here, since the buttons only call
				// setCurrentItem.
				switchTab(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	@Override
	public void onClick(View v) {
		// Dispatches on view id; ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		// Register, like login and submit, opens ActLoginChild rather than switching this form to
		// register mode.
		case R.id.register_btn:
			startActLogin();
			break;

		case R.id.submit_btn:
			register();
			break;
		case R.id.login_out_TV:
			loginOut();
			break;
			
		case R.id.refresh_TV:
			refreshBtnClick();
			break;
		// The collect button maps to the comment page, index 0.
		case R.id.collect_btn:
			mPager.setCurrentItem(TAB_COMMENT);
			break;
		case R.id.cloud_shelf_btn:
			mPager.setCurrentItem(TAB_CLOUD_SHELF);
			break;
		case R.id.guess_btn:
			mPager.setCurrentItem(TAB_GUESS);
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes only helpers that already exist; a page never shown keeps a null helper and is
	 * skipped.
	 */
	private void refreshBtnClick() {
		if (mCloudshelfViewUtil!=null) {
			mCloudshelfViewUtil.refresh();
		}
		if (mCommentViewUtil!=null) {
			mCommentViewUtil.refresh();
		}
		if (mGuessViewUtil!=null) {
			mGuessViewUtil.refresh();
		}
	}

	/**
	 * Clears only the saved login flag; the saved user info stays, and ActLoginChild uses it to
	 * prefill its form.
	 */
	private void loginOut() {
		LoginInfoUtil.saveLoginStates(getApplicationContext(), false);
		showNotLogined();
	}
	private void login() {
		startActLogin();
	}
	private void startActLogin(){
		Intent intent = new Intent(this,ActLoginChild.class);
		startActivity(intent);
	}
	private void register(){
		startActLogin();
	} 

	/**
	 * Highlights the page's button and builds that page's helper on first visit; an index outside
	 * 0 to 2 changes nothing.
	 */
	private void switchTab(int index) {
		switch (index) {
		case TAB_COMMENT:
			changeBtnColor(R.id.collect_btn);
			if (mCommentViewUtil==null) {
				mCommentViewUtil = new Center_viewComment(mCommentView, getApplicationContext());
			}
			break;
		case TAB_CLOUD_SHELF:
			changeBtnColor(R.id.cloud_shelf_btn);
			if (mCloudshelfViewUtil==null) {
				mCloudshelfViewUtil = new Center_viewCloudShelf(mCloudShelfView, getApplicationContext());
			}
			break;
		case TAB_GUESS:
			changeBtnColor(R.id.guess_btn);
			if (mGuessViewUtil==null) {
				mGuessViewUtil = new Center_viewGuess(mGuessView, getApplicationContext());
			}
			break;
		default:
			break;
		}
	}



	/**
	 * Resets all three tab buttons to the unselected drawable, then sets the chosen one, so
	 * exactly one stays highlighted; the id passed must belong to a view in this layout.
	 */
	private void changeBtnColor(int selectBtnResId) {
		mCloudShelfBtn.setBackgroundResource(com.sybera.R.drawable.white_gray);
		mCollectBtn.setBackgroundResource(com.sybera.R.drawable.white_gray);
		mGuessBtn.setBackgroundResource(com.sybera.R.drawable.white_gray);
		findViewById(selectBtnResId).setBackgroundResource(com.sybera.R.drawable.light_gray);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDeal = false;
		// Back is consumed and shows a confirm-to-exit dialog instead of closing this screen;
		// other keys get default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			UIUtil.showFinishDialog(this, R.drawable.ic_launcher);
			isDeal = true;
		}else {
			isDeal = super.onKeyDown(keyCode, event);
		}
		return isDeal;
	}

}
