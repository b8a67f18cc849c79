/*
 * Hosts a three-page swipe view for recommended, ranked and category content, with tappable tab
 * titles, a title bar and a sliding cursor image under the active tab. Each page's content helper
 * is created the first time its page is selected and is asked again for data if it still holds
 * none. Only the recommend helper is built up front in onCreate. The cursor geometry is computed
 * 1500 ms after creation, and fromMovePos carries the cursor's last x position so each slide
 * starts where the previous one ended. Back on the category page first restores its list before
 * the activity closes.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.viewpager.CustomViewPager;
import com.obnerel.commonsurport.viewpager.ViewPagerAdapter;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.ui.viewpagerview.CategoryViewUtil;
import com.obnerel.reader.ui.viewpagerview.RecommendViewUtil;
import com.obnerel.reader.ui.viewpagerview.SearchViewUtil;
import com.obnerel.reader.ui.viewpagerview.TopViewUtil;
import com.obnerel.reader.util.MyConstants;
import com.obnerel.reader.util.StartActMng;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActWeb extends Activity implements View.OnClickListener {

	private View mRecommendView, mCategoryView, mTopView, mSearchView;
	private ImageView mCusorImg;

	private CustomViewPager mPager;
	private LayoutInflater mInflater;
	private TextView titleRecommendTV, titleSortTV, titleTopTV;
	private int fromMovePos = 0, toMovePos = 0;//tab移动起始和终点位置
	/**
	 * These stay 0 until initCursor runs. A page change before then computes toMovePos as 0 + 0/2
	 * + 1 = 1, and fromMovePos is set to that value.
	 */
	private int mCursorWidth = 0, tabWidth=0;
	private static final String TAG = ActWeb.class.getSimpleName();
	private Handler mHandler;

	private CategoryViewUtil categoryViewUtil;
	private RecommendViewUtil recommendViewUtil;
	private TopViewUtil topViewUtil;
	private SearchViewUtil searchViewUtil;
	private SPDataUtil mSpDataUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		// Inflater bound to the application context, used for the pager pages in initViewPager.
		mInflater = LayoutInflater.from(getApplicationContext());
		mHandler = new Handler();
		mSpDataUtil = new SPDataUtil(this);
		initTitle();
		initTabHeadOnClick();
		initViewPager();
		// Created after initViewPager because it needs the inflated mRecommendView; the other page
		// helpers wait for switchTab.
		recommendViewUtil = new RecommendViewUtil(mRecommendView, this);
		recommendViewUtil.init();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Deferred 1500 ms, so until this runs mCusorImg is null and onPageSelected skips
				// the slide animation.
				initCursor();
			}
		}, 1500);

	}
	private void initTitle() {
		findViewById(R.id.rl_right_find_book_web).setOnClickListener(this);
		findViewById(R.id.btn_left_find_book_web).setOnClickListener(this);
		TextView nameTV = (TextView) findViewById(R.id.tv_center_find_book_web);
		// The title text is whatever string is stored under app_name in preferences.
		String appName=mSpDataUtil.getStringValue("app_name");
		nameTV.setText(appName);
		TextView tujieTV = (TextView) findViewById(R.id.tujie_tv);
		tujieTV.setOnClickListener(this);
		AdNotice noticeHelper=((MyApplication)getApplicationContext()).getNoticeHelper();
		// The extra link is made visible only when the application has a notice helper with
		// isShowTujie set; otherwise it keeps the layout's visibility.
		if(noticeHelper!=null&&noticeHelper.isShowTujie){
			tujieTV.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 点击事件响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left_find_book_web:
				this.finish();
				break;
			case R.id.rl_right_find_book_web:
				StartActMng.startActSearch(this);
				break;
			case R.id.tujie_tv:
				StartActMng.startMoiveTabhost(this);
				break;
			case R.id.title_one_tv:
				// A title tap only moves the pager; the highlight and data loading follow from
				// onPageSelected calling switchTab.
				mPager.setCurrentItem(MyConstants.TAB_RECOMMEND);
				break;
			case R.id.title_two_tv:
				mPager.setCurrentItem(MyConstants.TAB_TOPIC);
				break;
			case R.id.title_three_tv:
				mPager.setCurrentItem(MyConstants.TAB_CATEGORY);
				break;
			case com.sybera.R.id.title_four_tv:
				mPager.setCurrentItem(MyConstants.TAB_SEARCH);
				break;
		}
	}

	public void setPageSelect(int tabID) {
		// Public entry that selects a page by index, with the same effects as a title tap.
		mPager.setCurrentItem(tabID);
	}

	/**
	 * 初始化TabTitle的监听事件
	 */
	private void initTabHeadOnClick() {
		titleRecommendTV = (TextView) findViewById(R.id.title_one_tv);
		titleTopTV = (TextView) findViewById(R.id.title_two_tv);
		titleSortTV = (TextView) findViewById(R.id.title_three_tv);
		titleRecommendTV.setVisibility(View.VISIBLE);
		titleTopTV.setVisibility(View.VISIBLE);
		titleSortTV.setVisibility(View.VISIBLE);

		titleRecommendTV.setText("推荐");
		titleTopTV.setText("排行");
		titleSortTV.setText("分类");

		titleRecommendTV.setOnClickListener(this);
		titleTopTV.setOnClickListener(this);
		titleSortTV.setOnClickListener(this);
		// The first page is highlighted here directly, because the page listener is attached only
		// after the initial page is set.
		setTabColor(titleRecommendTV.getId());
	}

	private void initViewPager() {
		ArrayList<View> pagerViews = new ArrayList<View>();

		mRecommendView = mInflater.inflate(R.layout.viewpager_ys_recommend,
				null);
		mCategoryView = mInflater.inflate(R.layout.viewpager_category, null);
		mTopView = mInflater.inflate(R.layout.viewpager_topic, null);
		// Inflated but never added to pagerViews. searchViewUtil is only created in
		// switchTab(MyConstants.TAB_SEARCH), which this three-page pager cannot reach.
		mSearchView = mInflater.inflate(R.layout.viewpager_search, null);

		// This order fixes the page indices as recommend, then ranking, then category. The TAB_
		// constants used by onClick, switchTab and onKeyDown are page positions in this list.
		pagerViews.add(mRecommendView);
		pagerViews.add(mTopView);
		pagerViews.add(mCategoryView);

		mPager = (CustomViewPager) findViewById(R.id.web_viewpager);

		mPager.setAdapter(new ViewPagerAdapter(pagerViews));
		mPager.setCurrentItem(MyConstants.TAB_RECOMMEND);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Centres the cursor under the tab at this position. For example, on a 1080 px
				// wide screen tabWidth is 360 and the cursor 355, so page 1 gives 360 + 2 + 1 =
				// 363.
				toMovePos = tabWidth * position
						+ (tabWidth - mCursorWidth) / 2 + 1;

				TranslateAnimation ani = new TranslateAnimation(fromMovePos,
						toMovePos, 0, 0);
				// Saved before the animation runs, so the next page change starts from this
				// target; setFillAfter keeps the cursor drawn there.
				fromMovePos = toMovePos;
				ani.setDuration(300);
				ani.setFillAfter(true);
				if (mCusorImg != null) {
					mCusorImg.startAnimation(ani);
				}
				switchTab(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mPager.setChildId(R.id.recommendGallery);
	}

	private void switchTab(int index) {
		switch (index) {
			case MyConstants.TAB_RECOMMEND:
				// A helper is built and initialised on the first selection. Afterwards a page
				// reloads only when its helper reports zero items, so switching back to a filled
				// page sends no new request.
				if (recommendViewUtil == null) {
					recommendViewUtil = new RecommendViewUtil(mRecommendView, this);
					recommendViewUtil.init();
				} else if (recommendViewUtil.getDataCount() == 0) {
					recommendViewUtil.requestRecommendData(0);
				}
				setTabColor(titleRecommendTV.getId());
				break;
			case MyConstants.TAB_CATEGORY:
				if (categoryViewUtil == null) {
					categoryViewUtil = new CategoryViewUtil(mCategoryView, getApplicationContext());
					categoryViewUtil.init();
				} else if (categoryViewUtil.getDataCount() == 0) {
					categoryViewUtil.requestCategoryData();
				}
				setTabColor(titleSortTV.getId());
				break;
			case MyConstants.TAB_TOPIC:
				if (topViewUtil == null) {
					topViewUtil = new TopViewUtil(mTopView, getApplicationContext());
					topViewUtil.init();
				} else if (topViewUtil.getDataCount() == 0) {
					topViewUtil.requestData(0);
				}
				setTabColor(titleTopTV.getId());
				break;
			case MyConstants.TAB_SEARCH:
				if (searchViewUtil == null) {
					searchViewUtil = new SearchViewUtil(mSearchView, getApplicationContext());
					searchViewUtil.init();
				}
				break;
		}
	}
	private void setTabColor(int viewId) {
		// At most one of the three titles gets the highlight colour; an id that matches none
		// leaves all three grey.
		if (titleRecommendTV.getId() == viewId) {
			titleRecommendTV.setTextColor(getResources().getColor(R.color.oranger));

		} else {
			titleRecommendTV.setTextColor(Color.parseColor("#333333"));
		}

		if (titleTopTV.getId() == viewId) {
			titleTopTV.setTextColor(getResources().getColor(R.color.oranger));
		} else {
			titleTopTV.setTextColor(Color.parseColor("#333333"));
		}

		if (titleSortTV.getId() == viewId) {
			titleSortTV.setTextColor(getResources().getColor(R.color.oranger));
		} else {
			titleSortTV.setTextColor(Color.parseColor("#333333"));
		}
	}

	/**
	 * 获取移动光标的宽带和移动位置
	 */
	private void initCursor() {
		mCusorImg = (ImageView) findViewById(R.id.cursor_img);
		//得到光标单位宽度
		mCursorWidth = PhoneParams.getScreenWidth(this)/3-5;
		tabWidth = PhoneParams.getScreenWidth(this)/3;
		// Uses the pager's current page, which may differ from the first one if the user swiped
		// during the 1500 ms delay.
		toMovePos = tabWidth * mPager.getCurrentItem() + (tabWidth - mCursorWidth) / 2 + 1;

		/*************移动方法************************/
		mCusorImg.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams para = mCusorImg.getLayoutParams();
		para.width = mCursorWidth;
		mCusorImg.setLayoutParams(para);

		mCusorImg.bringToFront();

		TranslateAnimation ani = new TranslateAnimation(fromMovePos, toMovePos,
				0, 0);
		fromMovePos = toMovePos;
		// A zero-length animation snaps the cursor under the current tab at once, without a visible slide.
		ani.setDuration(0);
		ani.setFillAfter(true);
		mCusorImg.startAnimation(ani);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here: it either restores a page's inner view and returns, or
		// finishes the activity. Other keys go to the default handling.
		boolean res = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			int tab_currentItem = mPager.getCurrentItem();
			switch (tab_currentItem) {
			case MyConstants.TAB_SEARCH:
				if(searchViewUtil != null && searchViewUtil.isResultListShow()){
					searchViewUtil.showHotWordsLayout();
					return res;
				}
				break;
			case MyConstants.TAB_CATEGORY:
				// On the category page, back first returns to the category list when that list is
				// not showing.
				if(categoryViewUtil != null && !categoryViewUtil.isCategorysListShow()){
					categoryViewUtil.showCategoryList();
					return res;
				}
				break;
			}
			this.finish();
		}else {
			res = super.onKeyDown(keyCode, event);
		}
        return res;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both analytics services get matching pause and resume calls; keep each pair together if
		// these are moved.
		MobclickAgent.onPause(this);
		YJRAnalysis.onPause_addActEnd(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		YJRAnalysis.onResume_addActBegin();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// recommendViewUtil is always assigned in onCreate, so it is non-null here. Stopping its
		// ad rotation is the only cleanup done on destroy.
		recommendViewUtil.stopAdRotation();
	}
}
