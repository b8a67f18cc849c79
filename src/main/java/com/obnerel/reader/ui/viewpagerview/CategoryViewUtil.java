/*
 * Runs a category screen that shows one of three views at a time: a progress spinner, the category
 * list, or the book list of one chosen category. init looks up the views, binds both lists to
 * their adapters, loads the categories on a worker thread and hands the result back through a
 * Handler, then shows a banner ad. Choosing a category clears the books and loads page 0. Stopping
 * a scroll on the footer row loads the next page, and each page gets ad entries from AdUtil. The
 * list contents change only on the UI side, in the click handler or in posted runnables, never on
 * the worker threads.
 */
package com.obnerel.reader.ui.viewpagerview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.CategoryAdapter;
import com.obnerel.reader.adapter.RecommendAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.CategoryBean;
import com.obnerel.reader.util.AdUtil;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.UniAdLayout;
import com.sybera.widget.CustomProgressBar;

import java.util.ArrayList;

/**
 * 分类
 */
public class CategoryViewUtil implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Context mContext;
	private ArrayList<CategoryBean> categoryList;//分类列表的数据源
	private ListView categoryListview;//分类的ListView
	private CategoryAdapter categoryAdapter;//分类列表的适配器
	private CustomProgressBar categoryProgressBar;//加载进度动画
	private View mCategoryView;
	private ArrayList<BookWeb> mBookWebs;//书籍数据源
	private ListView mBookWebListView;//书籍列表
	private RecommendAdapter mIndexItemsAdapter;//适配器
	private LayoutInflater mInflater;
	/**
	 * Set by onScroll and compared with the footer position in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;//最后可见条目的索引
	private int visibleItemCount;//当前窗口条目总数
	TextView mFootTextView;
	/**
	 * Next page to request; each request post-increments it, so after a category click it already
	 * holds 1.
	 */
	private int mPage=0;
	/**
	 * Category whose books are paged; stays 1 until a category is clicked.
	 */
	private int mCategoryID=1;
	/**
	 * A Handler with no looper argument binds to the thread that creates it, so the constructor
	 * must run on the UI thread for posted view updates to be legal.
	 */
	private Handler mHandler;
	public CategoryViewUtil(View view,Context context){
		this.mCategoryView=view;
		this.mContext=context;
		mHandler = new Handler();
	}
	/**
	 * 初始化分类列表
	 */
	public void init() {
		// Views are looked up first because the show and init calls below dereference them.
		mInflater = LayoutInflater.from(mContext);
		categoryProgressBar = (CustomProgressBar) mCategoryView
				.findViewById(R.id.category_progressBar);
		categoryListview = (ListView) mCategoryView
				.findViewById(R.id.category_listview);
		mBookWebListView = (ListView) mCategoryView
				.findViewById(R.id.category_detail_listview);
		showCategoryProgressBar();
		initCategoryListview();
		initBookWebListview();
		requestCategoryData();
		UpdateBean bean = ((MyApplication) mContext.getApplicationContext())
				.getPlugConfig();
		// The ad container is found by resource name through ResUtil rather than through an R.id
		// constant.
		UniAdLayout adLayout = (UniAdLayout) mCategoryView.findViewById(ResUtil
				.getId(mCategoryView.getContext(), "uniAdLayout"));
		new BDADUtil().showBannerAd(adLayout.getAdView(), bean);
	}
	public void initCategoryListview(){
		categoryListview.setOnItemClickListener(this);
		categoryList=new ArrayList<CategoryBean>();
		// The adapter keeps this list instance, so later addAll plus notifyDataSetChanged is
		// enough; replacing the field would leave the adapter on the old list.
		categoryAdapter=new CategoryAdapter(mContext,categoryList);
		categoryListview.setAdapter(categoryAdapter);
	}
	public void initBookWebListview(){
		mFootTextView = (TextView) mInflater
				.inflate(R.layout.foot_view, null);
		// The footer is added before setAdapter, which older Android versions require, and it sits
		// at position mBookWebs.size() after the data rows.
		mBookWebListView.addFooterView(mFootTextView, null, true);
		mBookWebs = new ArrayList<BookWeb>();
		mIndexItemsAdapter = new RecommendAdapter(mContext, mBookWebs);
		mBookWebListView.setAdapter(mIndexItemsAdapter);
		mBookWebListView.setOnScrollListener(this);
		mBookWebListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The size check keeps taps on the footer row from indexing past the list, and
				// entries whose adtype is "ad" open nothing here.
				if (!NullUtil.isNull(mBookWebs)
						&& position < mBookWebs.size()) {
					if (!"ad".equals(mBookWebs.get(position).adtype.trim())) {
						StartActMng.startChapterActivity(
								mContext,
								mBookWebs
										.get(position));
						
					}
				}
			}
		});
	
	}
	public void requestCategoryData(){
		// Each call appends to categoryList rather than replacing it.
		showCategoryBar();
		new Thread(){
			public void run() {
				super.run();
				final ArrayList<CategoryBean> categoryBeans = NetDataUtil.getCategorys(NetWorkSetting.category_URL, mContext);
				mHandler.post(new Runnable() {
					public void run() {
						categoryList.addAll(categoryBeans);
						categoryAdapter.notifyDataSetChanged();
						showCategoryList();
					}
				});
			}
		}.start();
	}
	public int getDataCount() {
		// Returns 0 when NullUtil treats the list as null.
		return NullUtil.isNull(categoryList) ? 0 : categoryList.size();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mBookWebs.clear();
		showCategoryProgressBar();
		// The category list has no header or footer, so position maps straight to categoryList.
		mCategoryID=categoryList.get(position).categoryID;
		mPage=0;
		// Passes 0 and leaves mPage at 1 for the next scroll-triggered page.
		requestCategoryDetailListDatas(mCategoryID,mPage++);
	}
	
	
	private void requestCategoryDetailListDatas(final int categoryID,final int nPage){
		// Only the first page hides the book list behind the spinner; later pages load while the
		// list stays visible.
		if (nPage==0) {
			showCategoryBar();
		}
		new Thread() {
			@Override
			public void run() {
				super.run();
				// 加载数据
				final ArrayList<BookWeb> netBookWebs = NetDataUtil
						.getCategoryDetailList(
								NetWorkSetting.category_detail_URL,
								mContext, categoryID, nPage);
				// 将广告数据插入到数据集合中
				if (nPage <= 0) {
					// Ads are inserted on the worker thread before the post: page 0 uses the
					// first-show pool under "list_first", and later pages use the other pool.
					AdUtil.insertAdPos(netBookWebs,
							AdStroeDatas.getFirstShowAds(),
							"list_first");
				} else {
					AdUtil.insertAdPos(netBookWebs,
							AdStroeDatas.getNotFirstShowAds(),
							"list_notfirst");
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mBookWebs.addAll(netBookWebs);
						// The end-of-list text is shown only when earlier items exist and this
						// page added none; for example, 20 books plus an empty page 3 gives the
						// end text, while an empty first page keeps the loading text.
						if (mBookWebs.size()>0&&netBookWebs.size()==0) {
							mFootTextView.setText("已加载到最后一页");
						} else {
							mFootTextView.setText("加载中...");
						}
						mIndexItemsAdapter.notifyDataSetChanged();
						showCategoryDetailList();
					}
				});
			}
		}.start();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// The result is the adapter position of the last visible row, footer included; for
		// example, first 5 and 8 visible gives 12.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mIndexItemsAdapter.getCount() - 1;//数据集最后一项的索引
		// lastIndex is the footer's position; for example, with 20 rows, 19 + 1 = 20.
		int lastIndex = itemsLastIndex + 1;//加上底部的loadMoreView项
		// Every idle stop with the footer visible starts another request and advances mPage.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex==lastIndex) {
			requestCategoryDetailListDatas(mCategoryID,mPage++);
		}
	}
	
	
	
	public boolean isCategorysListShow(){
		// Returns false while the spinner or the book list is showing.
		return categoryListview.getVisibility()==View.VISIBLE;
	}
	public  void showCategoryList() {
		categoryProgressBar.setVisibility(View.GONE);
		categoryListview.setVisibility(View.VISIBLE);
		mBookWebListView.setVisibility(View.GONE);
		UpdateBean bean = ((MyApplication) mContext.getApplicationContext())
				.getPlugConfig();
		if (bean != null
				&& bean.madlist
						.contains("key_second_bottom")) {
			if (bean.bShowBaiduAD) {
			}
		}

	}
	private  void showCategoryDetailList() {
		categoryProgressBar.setVisibility(View.GONE);
		categoryListview.setVisibility(View.GONE);
		mBookWebListView.setVisibility(View.VISIBLE);

	}
	private  void showCategoryBar() {
		categoryProgressBar.setVisibility(View.VISIBLE);
		categoryListview.setVisibility(View.GONE);
		mBookWebListView.setVisibility(View.GONE);
	}
	/**
	 * Sets the same visibility state as showCategoryBar.
	 */
	private  void showCategoryProgressBar() {
		categoryProgressBar.setVisibility(View.VISIBLE);
		categoryListview.setVisibility(View.GONE);
		mBookWebListView.setVisibility(View.GONE);
	}
}
