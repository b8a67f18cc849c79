/*
 * Fills a recommendation page with four book sections cut from one fetched list, two rotating
 * banner images, a notice line, and three tab buttons that refetch with different page numbers.
 * init gets the shared ImageLoader, binds the views, fetches the list on a worker thread and posts
 * the result to the Handler, which redraws the sections. The banner ad comes from
 * RequestDrarariaAdTask. On success it shows the first two banners and sends Handler message 1,
 * which every six seconds shows the next pair and re-sends itself until stopAdRotation removes it.
 * The same Handler runs the posted list updates and receives the rotation messages.
 */
package com.obnerel.reader.ui.viewpagerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.AdItem;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.DrarariaAd;
import com.obnerel.reader.callback.DrarariaAdCallback;
import com.obnerel.reader.task.RequestDrarariaAdTask;
import com.obnerel.reader.ui.ActWeb;
import com.obnerel.reader.util.AdUtil;
import com.obnerel.reader.util.MyConstants;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;
import com.obnerel.reader.widget.DialogCreate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.views.ADViewListItem;
import com.sybera.LoadImageOptions;
import com.sybera.download.DownLoadMng;

import java.util.ArrayList;

/**
 * 推荐
 */
public class RecommendViewUtil implements View.OnClickListener {
	private static final String TAG = RecommendViewUtil.class.getSimpleName();
	private Context mContext;
	private ImageLoader mImgCacheManager;//图片缓存管理
	private ImageView mAdOneImg;
	private ImageView mAdTwoImg;
	private ImageView mAdBarImg;
	/**
	 * 推荐书籍数据
	 */
	private ArrayList<BookWeb> mRecommendList = new ArrayList<BookWeb>();
	private LayoutInflater mInflater;
	private Button recommendBtn, manBtn, girlBtn;
	private View mRecommendView;
	private TextView mNoticeTv;
	private Handler mHandler;
	/**
	 * Set only by a successful ad callback with banners, and message 1 is first sent only after
	 * that, so handleMessage can read it.
	 */
	private DrarariaAd ad;
	/**
	 * Index of the banner shown in the first slot; the second slot shows the one after it.
	 */
	private int mAdIndex = 0;
	/**
	 * The four section containers, filled by the runnable posted from requestRecommendData.
	 */
	private LinearLayout parentLayout1;
	private LinearLayout parentLayout2;
	private LinearLayout parentLayout3;
	private LinearLayout parentLayout4;


	public RecommendViewUtil(View view, Context context) {
		this.mRecommendView = view;
		this.mContext = context;
		mInflater=LayoutInflater.from(mContext);
		// Bound to the constructing thread's looper, so the constructor must run on the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!NullUtil.isNull(ad.banners)) {
					int size = ad.banners.size();
					if (mAdIndex < size) {
						initAdImg(mAdOneImg, ad.banners.get(mAdIndex));
					}
					
					if (mAdIndex + 1 < size) {
						initAdImg(mAdTwoImg, ad.banners.get(mAdIndex + 1));
					}
					// With 4 banners, the index goes 0, 1, 2 and back to 0, showing pairs (0,1),
					// (1,2), (2,3). With one banner, size - 2 is -1, so the index stays 0 and only
					// the first slot updates. The first message repeats the pair shown on success.
					if (mAdIndex >= size - 2) {
						mAdIndex = 0;
					} else {
						mAdIndex++;
					}
				}
				
				// Re-arms itself unconditionally, so rotation lasts until message 1 is removed.
				mHandler.sendEmptyMessageDelayed(1, 6000);
			}

		};
	}
	/**
	 * 初始化推荐列表
	 */
	public void init() {
		// Views are bound before the requests start because their callbacks write into those
		// views.
		initImageCache();
		initViews();
		// Uses the same page formula as the recommend tab, so the first load matches pressing that
		// tab.
		requestRecommendData(MathUtil.getRandomInt(5) + 2);
		requestRecommendAd();		
		initNotice();
	}
	/**
	 * 初始化图片缓存
	 */
	private void initImageCache() {
		mImgCacheManager= ImageLoader.getInstance();
	}

	/**
	 * 初始化推荐列表
	 */
	private void initViews() {
		// The four section views share one child layout, so each parent_layout, cover and title
		// lookup is scoped to its own child view.
		mNoticeTv=(TextView) mRecommendView.findViewById(R.id.notice_tv);
		recommendBtn = (Button) mRecommendView.findViewById(R.id.recommendBtn);
		manBtn = (Button) mRecommendView.findViewById(R.id.manBtn);
		girlBtn = (Button) mRecommendView.findViewById(R.id.wommenBtn);
		mAdOneImg = (ImageView) mRecommendView.findViewById(R.id.one_ad_img);
		mAdTwoImg = (ImageView) mRecommendView.findViewById(R.id.two_ad_img);
		mAdBarImg = (ImageView) mRecommendView
				.findViewById(R.id.recommend_ad_bar_img);
		// 推荐
		recommendBtn.setOnClickListener(this);
		// 男生
		manBtn.setOnClickListener(this);
		// 女生
		girlBtn.setOnClickListener(this);
		mAdOneImg.setOnClickListener(this);
		mAdTwoImg.setOnClickListener(this);
		
		mAdBarImg.setOnClickListener(this);
		
		// 推荐佳作的视图	
		View view1=mRecommendView.findViewById(R.id.vpager_recommend_child1);
		View view2=mRecommendView.findViewById(R.id.vpager_recommend_child2);
		View view3=mRecommendView.findViewById(R.id.vpager_recommend_child3);
		View view4=mRecommendView.findViewById(R.id.vpager_recommend_child4);
		
		 parentLayout1=(LinearLayout) view1.findViewById(R.id.parent_layout);
		 parentLayout2=(LinearLayout) view2.findViewById(R.id.parent_layout);
		 parentLayout3=(LinearLayout) view3.findViewById(R.id.parent_layout);
		 parentLayout4=(LinearLayout) view4.findViewById(R.id.parent_layout);
		
		
		// A tap on any section cover switches the activity to the topic tab through onClick.
		view1.findViewById(R.id.rl_catalog_book_cover).setOnClickListener(this);
		view2.findViewById(R.id.rl_catalog_book_cover).setOnClickListener(this);
		view3.findViewById(R.id.rl_catalog_book_cover).setOnClickListener(this);
		view4.findViewById(R.id.rl_catalog_book_cover).setOnClickListener(this);
		
		
		TextView sort1=(TextView) view1.findViewById(R.id.recommend_sort_tv);
		TextView sort2=(TextView) view2.findViewById(R.id.recommend_sort_tv);
		TextView sort3=(TextView) view3.findViewById(R.id.recommend_sort_tv);
		TextView sort4=(TextView) view4.findViewById(R.id.recommend_sort_tv);
		
		sort1.setText("今日推荐\t\t");
		sort2.setText("最热小说\t\t");
		sort3.setText("流行小说\t\t");
		sort4.setText("你还喜欢\t\t");
	}
	private void initNotice() {
		AdNotice bean = ((MyApplication) mContext.getApplicationContext())
				.getNoticeHelper();
		// When there is no notice, the TextView keeps the visibility given by its layout.
		if (null != bean && !NullUtil.isNull(bean.noticeList)) {
			int listSize = bean.noticeList.size();
			// Only the last notice in the list is shown.
			final AdItem item = bean.noticeList.get(listSize - 1);
			mNoticeTv.setVisibility(View.VISIBLE);
			mNoticeTv.setText(item.brief);
			mNoticeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// URLs ending in .apk go to the download manager, and all others open in the
					// web view, the same rule as initAdImg.
					if (item.downloadUrl.endsWith(".apk")){
						DownLoadMng.instance(mContext).startDownload(item.downloadUrl, ".apk", item.name, null);
					} else {
						StartActMng.startActWebView(mContext, item.downloadUrl);
					}
				}
			});
		}
	}

	/**
	 * 请求推荐数据
	 */
	public void requestRecommendData(final int page) {
		// The dialog is shown before the worker starts and dismissed in the posted runnable; being
		// cancelable, the user may close it early, and the runnable still runs.
		final Dialog dialog = DialogCreate.createLoadingDialog(mContext,
				"正在获取数据...");
		dialog.show();
		dialog.setCancelable(true);
		new Thread() {

			@Override
			public void run() {
				final ArrayList<BookWeb> webDatas = NetDataUtil.getIndexList(
						mContext, NetWorkSetting.INDEX_PAGE_URL, page);
				// The girls button passes page 0 and so gets the first-show ad pool; page 1 and
				// the random pages get the other pool.
				if (page <= 0) {
					AdUtil.insertAdPos(webDatas,
							AdStroeDatas.getFirstShowAds(), "list_first");
				} else {
					AdUtil.insertAdPos(webDatas,
							AdStroeDatas.getNotFirstShowAds(), "list_notfirst");
				}
				// The shared list is replaced only in the UI runnable, which then reads it to fill
				// the four sections, so a second fetch cannot change it while it is read.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mRecommendList.clear();
						mRecommendList.addAll(webDatas);
						// Sections take items 0 to 3, 4 to 7 and 8 to 11, and the last section
						// takes item 12 to the end.
						addRecommendItem(0, parentLayout1);
						addRecommendItem(4, parentLayout2);
						addRecommendItem(8, parentLayout3);
						addRealseRecommendItem(12, parentLayout4);
						dialog.dismiss();
					}
				});
			}
		}.start();

	}
	/**
	 * Draws exactly four rows from startIndex. If the list is too short, removeAllViews is skipped
	 * and the section keeps its previous rows.
	 */
	private void addRecommendItem(int startIndex,LinearLayout parentLayout){
		// The check needs index startIndex+3 to exist, the last of the four rows drawn, so a
		// section fills when the list holds at least startIndex+4 items. With 12 items, the
		// section at offset 8 is filled too.
		if (startIndex<=mRecommendList.size()-1&&startIndex+3<=mRecommendList.size()-1) {
			parentLayout.removeAllViews();
			for(int i=startIndex;i<startIndex+4;i++){
				final BookWeb bookWeb = mRecommendList.get(i);
				// Inflating with a non-null root attaches the row and returns the root, so the new
				// row is read back as the last child.
				View child = mInflater.inflate(R.layout.item_book_list_pic, parentLayout);
				child = parentLayout.getChildAt(parentLayout.getChildCount()-1);
				// Ad rows get the ad view and skip the book bindings and the click listener.
				if (!NullUtil.isNull(bookWeb.adtype) && "ad".equals(bookWeb.adtype.trim())) {
					showAd(child, bookWeb);
					continue;
				}
				child.setClickable(true);
				ImageView coverImg=(ImageView) child.findViewById(R.id.listitem_searchresult_conver_image_rec);
				TextView bookNameTV=(TextView) child.findViewById(R.id.book_name_tv);
				TextView authorNameTV=(TextView) child.findViewById(R.id.autor_tv);
				TextView classTV=(TextView) child.findViewById(R.id.book_sort_tv);
				TextView briefTV=(TextView) child.findViewById(R.id.brief_tv);
				bookNameTV.setText(bookWeb.articlename);
				classTV.setText("["+bookWeb.shortname+"]");
				authorNameTV.setText(bookWeb.author);
				// Without an intro, the brief view keeps its layout text.
				if (!NullUtil.isNull(bookWeb.intro)) {
					briefTV.setText(bookWeb.intro.trim());
					}
				mImgCacheManager.displayImage(bookWeb.picUrl, coverImg, LoadImageOptions.getImageOptions());
				child.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						StartActMng.startChapterActivity(mContext, bookWeb);		
					}
				});
			}
			
		}
	}
	/**
	 * Hides the book content and shows the ad view inside the same row layout.
	 */
	private void showAd(View child, BookWeb bookWeb) {
		child.findViewById(R.id.content_layout).setVisibility(View.GONE);
		ADViewListItem adView = (ADViewListItem) child.findViewById(R.id.ad_listitem);
		adView.setVisibility(View.VISIBLE);
		adView.showAd(mContext, bookWeb, bookWeb.adPosType);
	}
	private void addRealseRecommendItem(int startIndex,LinearLayout parentLayout){
		// Needs only item startIndex to exist; for example, 15 items give rows 12, 13 and 14, and
		// 12 or fewer items leave the section unchanged.
		if (startIndex<=mRecommendList.size()-1) {
			parentLayout.removeAllViews();
			int itemCount= mRecommendList.size();
			for(int i=startIndex;i<itemCount;i++){
				final BookWeb bookWeb = mRecommendList.get(i);
				View child = mInflater.inflate(R.layout.item_book_list_pic, parentLayout);
				child = parentLayout.getChildAt(parentLayout.getChildCount()-1);
				if (!NullUtil.isNull(bookWeb.adtype) && "ad".equals(bookWeb.adtype.trim())) {
					showAd(child, bookWeb);
					continue;
				}
				child.setClickable(true);
				ImageView coverImg=(ImageView) child.findViewById(R.id.listitem_searchresult_conver_image_rec);
				TextView bookNameTV=(TextView) child.findViewById(R.id.book_name_tv);
				TextView authorNameTV=(TextView) child.findViewById(R.id.autor_tv);
				TextView classTV=(TextView) child.findViewById(R.id.book_sort_tv);
				TextView briefTV=(TextView) child.findViewById(R.id.brief_tv);
				bookNameTV.setText(bookWeb.articlename);
				classTV.setText("["+bookWeb.shortname+"]");
				authorNameTV.setText(bookWeb.author);
				if (!NullUtil.isNull(bookWeb.intro)) {
					briefTV.setText(bookWeb.intro.trim());
					}
				mImgCacheManager.displayImage(bookWeb.picUrl, coverImg, LoadImageOptions.getImageOptions());
				child.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						StartActMng.startChapterActivity(mContext, bookWeb);		
					}
				});
			}
			
		}
	}
	
	

	/**
	 * 请求推荐数据顶部的广告
	 */
	private void requestRecommendAd() {
		// failed does nothing, so the images keep their layout content and rotation never starts.
		new RequestDrarariaAdTask(mContext, new DrarariaAdCallback() {
			@Override
			public void success(DrarariaAd ad) {
				if (!NullUtil.isNull(ad.banners)) {
					RecommendViewUtil.this.ad = ad;
					initAdImg(mAdOneImg, ad.banners.get(0));
					// The second slot is filled only when there are at least two banners.
					if (ad.banners.size() > 1) {
						initAdImg(mAdTwoImg, ad.banners.get(1));
					}
					mHandler.sendEmptyMessageDelayed(1, 6000);
				}
			}

			@Override
			public void failed() {
			}
		}).execute();
	}

	/**
	 * 初始化推荐界面顶部的广告条
	 */
	private void initAdImg(ImageView adImg, final DrarariaAd.Notice banner) {
		// A null banner leaves both the image and its previous click listener unchanged.
		if (banner != null) {
			mImgCacheManager.displayImage(banner.icon, adImg, LoadImageOptions.getImageOptions());
			adImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (banner.downloadUrl.endsWith(".apk")) {
						DownLoadMng.instance(mContext).startDownload(
								banner.downloadUrl, ".apk", banner.name, null);
					} else {
						StartActMng.startActWebView(mContext, banner.downloadUrl);
					}
				}
			});
		}
	}



	public int getDataCount() {
		// Returns 0 when NullUtil treats the list as null.
		return NullUtil.isNull(mRecommendList) ? 0 : mRecommendList.size();
	}

	/**
	 * Stops the banner rotation; the screen calls it when it is destroyed.
	 */
	public void stopAdRotation() {
		mHandler.removeMessages(1);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (R.id.wommenBtn == viewID) {
			setBtnSelected(viewID);
			requestRecommendData(0);
		}else if (R.id.manBtn == viewID) {
			setBtnSelected(viewID);
			requestRecommendData(1);
		}
		else if(R.id.recommendBtn == viewID) {
			setBtnSelected(viewID);
			requestRecommendData(MathUtil.getRandomInt(5) + 2);
		}
		else if(R.id.rl_catalog_book_cover == viewID) {
			((ActWeb)mContext).setPageSelect(MyConstants.TAB_TOPIC);
		}
	}

	/**
	 * 设置按钮是否被选择
	 */
	private void setBtnSelected(int btnID) {
		// All three buttons are reset to the unselected look first, so only the clicked one ends
		// up highlighted; btnID must be one of the three buttons in mRecommendView.
		int textColor = Color.parseColor("#ffc3b29c");
		int select_color = Color.parseColor("#ffffff");
		recommendBtn.setBackgroundResource(R.drawable.bokclub_tabmenu_btn);
		girlBtn.setBackgroundResource(R.drawable.bokclub_tabmenu_btn);
		manBtn.setBackgroundResource(R.drawable.bokclub_tabmenu_btn);
		recommendBtn.setTextColor(textColor);
		girlBtn.setTextColor(textColor);
		manBtn.setTextColor(textColor);
		Button btn = (Button) mRecommendView.findViewById(btnID);
		btn.setBackgroundResource(R.drawable.bokclub_tabmenu_btn_selected);
		btn.setTextColor(select_color);
	}

}
