/*
 * Builds a left-side sliding menu over the shelf activity's content and wires its header, buttons
 * and a list of sites. addSlideMenu must run first, because it creates mSlidingMenu and inflates
 * menuView, which initViews, initWebSites and toggle all use. initWebSites fills the list from the
 * application's notice helper. Tapping a site hands it to the activity, switches to tab 0 and
 * closes the menu. The settings and search entries open other screens through StartActMng.
 */
package com.obnerel.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.MenuDataAdapter;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.bean.WebSite;
import com.obnerel.reader.util.StartActMng;
import com.slidingmenu.lib.SlidingMenu;
import com.sybera.widget.xlistview.view.XListView;

import java.util.ArrayList;

public class MySlidMenu implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * The owning activity; it is the source of every context here and the target of site changes.
	 */
	private ActYsShelf mActYsShelf;
	private SlidingMenu mSlidingMenu;
	private View menuView;
	private XListView mWebSiteListView;
	private MenuDataAdapter mAdapter;
	private ArrayList<WebSite> webSites;

	public MySlidMenu(ActYsShelf act) {
		this.mActYsShelf = act;
	}

	public void addSlideMenu() {
		int width = PhoneParams.getScreenWidth(mActYsShelf);
		mSlidingMenu = new SlidingMenu(mActYsShelf);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕的模式
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Sets the menu to two thirds of the screen width using integer math, so a 1080-pixel-wide
		// screen gives a 720-pixel menu.
		mSlidingMenu.setBehindWidth(width * 2 / 3);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(mActYsShelf,
				SlidingMenu.SLIDING_CONTENT);
		// Inflated without a parent; the view only gets its parent through setMenu.
		menuView = LayoutInflater.from(mActYsShelf.getApplicationContext())
				.inflate(R.layout.slide_menu_layout, null);
		mSlidingMenu.setMenu(menuView);

		// Has to follow the inflate, since initViews looks up its children in menuView.
		initViews();
	}

	public void initWebSites() {
		AdNotice noticeHelper = ((MyApplication) mActYsShelf
				.getApplicationContext()).getNoticeHelper();
		// When there is no helper or no sites, webSites stays null and no adapter or item listener
		// is set, so onItemClick cannot run against a null list.
		if (noticeHelper != null && !NullUtil.isNull(noticeHelper.webSiteList)) {
			webSites = noticeHelper.webSiteList;
			initListview();
		}
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	private void initViews() {
		initHead();
		mWebSiteListView = (XListView) menuView
				.findViewById(R.id.menu_website_listview);
		menuView.findViewById(R.id.menu_setting_btn).setOnClickListener(this);
		menuView.findViewById(R.id.menu_setting_tv).setOnClickListener(this);
		menuView.findViewById(R.id.menu_search_tv).setOnClickListener(this);
	}

	private void initHead() {
		RelativeLayout rightLayout = (RelativeLayout) menuView
				.findViewById(R.id.rl_title_right_main);
		RelativeLayout bokstroeLayout = (RelativeLayout) menuView
				.findViewById(R.id.rl_title_right_bokstroe);
		RelativeLayout searchLayout = (RelativeLayout) menuView
				.findViewById(R.id.rl_title_search_main);
		RelativeLayout scanLocalLayout = (RelativeLayout) menuView
				.findViewById(R.id.add_local_book_layout);

		TextView titleName = (TextView) menuView
				.findViewById(R.id.iv_title_name_main);
		titleName.setText("其他书城");

		ImageView dataSoureImg = (ImageView) menuView
				.findViewById(R.id.data_soure_img);
		// Hides the title-bar parts that the shared header layout carries, leaving only the title
		// text.
		dataSoureImg.setVisibility(View.GONE);
		bokstroeLayout.setVisibility(View.GONE);
		rightLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		scanLocalLayout.setVisibility(View.GONE);
	}

	private void initListview() {
		mAdapter = new MenuDataAdapter(mActYsShelf.getApplicationContext(),
				webSites);
		mWebSiteListView.setAdapter(mAdapter);
		mWebSiteListView.setOnItemClickListener(this);
		// Both pull gestures are off, so the empty listener bodies below are never needed for
		// paging.
		mWebSiteListView.setPullLoadEnable(false);
		mWebSiteListView.setPullRefreshEnable(false);
		mWebSiteListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a site row, so position 1 maps to webSites index 0; positions outside
		// the list, such as 0 or one past the end, are ignored.
		int newPostion = position - 1;
		if (newPostion >= 0 && newPostion < webSites.size()) {
			WebSite webSite = webSites.get(newPostion);
			mActYsShelf.changeSoure(webSite);
			mActYsShelf.swithTab(0);
			mSlidingMenu.toggle();
		}
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		// The settings button and its label share one action, and so do the two search ids.
		if (R.id.menu_setting_btn == viewID || R.id.menu_setting_tv == viewID) {
			StartActMng.startActSetting(mActYsShelf);
		} else if (R.id.rl_title_search_main == viewID
				|| R.id.menu_search_tv == viewID) {
			StartActMng.startActSearch(mActYsShelf);
		}

	}
}
