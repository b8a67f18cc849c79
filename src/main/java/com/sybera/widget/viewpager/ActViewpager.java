/*
 * Ties tab labels and a cursor image to a ViewPager whose pages the subclass supplies. A tab click
 * only moves the pager; the page-change callback, and initViewPager once at start, run selectTab,
 * which recolours labels, slides the cursor and then calls pageSelected.
 */
package com.sybera.widget.viewpager;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.commonsurport.viewpager.ViewPagerAdapter;
import com.sybera.R;

import java.util.ArrayList;

/**
 * 带标签头(title_one_tv..title_four_tv + 光标cursor_img)和ViewPager(web_viewpager)的Activity.
 * 用法: setContentView -> init(页数) -> initPageviews()填mPagerViews -> initViewPager().
 */
public abstract class ActViewpager extends Activity {

	/**
	 * Label ids in tab order; init takes the first count of them, so count must be 1 to 4.
	 */
	private static final int[] TITLE_IDS = { R.id.title_one_tv, R.id.title_two_tv,
			R.id.title_three_tv, R.id.title_four_tv };
	protected LayoutInflater mInflater;
	protected ArrayList<View> mPagerViews = new ArrayList<View>();
	protected View mOneView, mTwoView;
	private ViewPager mPager;
	private TextView[] mTitles;
	private ImageView mCursorImg;
	private int mTabWidth;
	private int mCursorPos = 0;

	/** 填充mPagerViews */
	public abstract void initPageviews();

	public abstract void pageSelected(int position);

	public void init(int count) {
		mInflater = LayoutInflater.from(this);
		mTitles = new TextView[count];
		for (int i = 0; i < count; i++) {
			final int index = i;
			mTitles[i] = (TextView) findViewById(TITLE_IDS[i]);
			mTitles[i].setVisibility(View.VISIBLE);
			mTitles[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
		}
		// Equal share of screen width per tab, e.g. 1080 px over 3 tabs gives 360 px, used as
		// cursor width and cursor step.
		mTabWidth = getResources().getDisplayMetrics().widthPixels / count;
		mCursorImg = (ImageView) findViewById(R.id.cursor_img);
		ViewGroup.LayoutParams params = mCursorImg.getLayoutParams();
		params.width = mTabWidth;
		mCursorImg.setLayoutParams(params);
		mCursorImg.setVisibility(View.VISIBLE);
	}

	public void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.web_viewpager);
		mPager.setAdapter(new ViewPagerAdapter(mPagerViews));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		mPager.setCurrentItem(0);
		// Called directly so the first tab is coloured, the cursor placed and pageSelected(0) run
		// even without a page-change callback.
		selectTab(0);
	}

	public void swithTab(int index) {
		mPager.setCurrentItem(index);
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTitles.length; i++) {
			mTitles[i].setTextColor(i == position ? getResources().getColor(R.color.oranger) : Color.parseColor("#333333"));
		}
		// 光标移到选中的标签下, 动画结束后停留
		TranslateAnimation ani = new TranslateAnimation(mCursorPos, mTabWidth * position, 0, 0);
		// The animation starts at the stored offset, e.g. tab 0 to tab 2 at 360 px slides 0 to
		// 720; the new offset is kept for the next move.
		mCursorPos = mTabWidth * position;
		ani.setDuration(300);
		ani.setFillAfter(true);
		mCursorImg.startAnimation(ani);
		pageSelected(position);
	}
}
