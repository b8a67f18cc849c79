/*
 * Binds BookWeb items to gallery cells that each hold a content image and an ad view, and getView
 * chooses one by the adtype field. Ad cells show the ad view and hide the image. Content cells do
 * the reverse and load the item's picture through the shared ImageLoader.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.BookWeb;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.views.ADViewGallery;
import com.sybera.LoadImageOptions;

import java.util.List;

public class RecommendGalleryAdapter extends BaseAdapter {

	private Context mContext;// Context
	private List<BookWeb> galleryDatas;// 展示项
	SPDataUtil mSpDataUtil; // sp存储工具类

	public RecommendGalleryAdapter(Context context,List<BookWeb> datas) {
		mContext = context;
		galleryDatas = datas;
		mSpDataUtil = new SPDataUtil(mContext);// sp存储工具类
	}

	@Override
	public int getCount() {
		return galleryDatas.size();
	}

	/**
	 * 获取某一位置的数据
	 */
	@Override
	public Object getItem(int position) {
		return galleryDatas.get(position);
	}
	/**
	 * 获取唯一标识
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An out-of-range position gets an empty View instead of an exception; with 3 items,
		// position 3 or -1 returns a blank view.
		if (position < 0 || position > galleryDatas.size() - 1) {
			return new View(mContext);
		}
		
		BookWeb item = galleryDatas.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gallery, null);
			
			holder.itemImg = (ImageView) convertView.findViewById(R.id.gallery_item_img);
			holder.adview_gallery_layout = (ADViewGallery) convertView.findViewById(R.id.adview_gallery);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The placeholder is reset before binding so a reused cell does not show the previous
		// picture while the new one loads.
		holder.itemImg.setImageResource(R.drawable.gallery);

		// Only the exact string "ad" marks an ad; unlike the list adapter there is no trim, so "
		// ad" shows as content.
		if ("ad".equals(item.adtype)) {
			showAd(item,holder);
		}else {
			showGalleryItem(item, holder);
		}

		return convertView;
	}
	
	/**
	 *  展示广告 
	 */
	private void showAd(AdInfo item, ViewHolder holder) {
		// BookWeb items reach this method as AdInfo, so BookWeb must be an AdInfo subtype.
		holder.adview_gallery_layout.setVisibility(View.VISIBLE);
		holder.adview_gallery_layout.showAd(mContext,item,item.adPosType);
		holder.itemImg.setVisibility(View.GONE);
	}

	/**
	 * 展示内容
	 */
	private void showGalleryItem(BookWeb item,ViewHolder holder) {
		holder.adview_gallery_layout.setVisibility(View.GONE);
		holder.itemImg.setVisibility(View.VISIBLE);
		
		ImageLoader.getInstance().displayImage(item.picUrl, holder.itemImg,
				LoadImageOptions.getImageOptions());

	}
	
	class ViewHolder{
		ImageView itemImg;					// 内容图片
		ADViewGallery adview_gallery_layout;// 广告布局
	}

}
