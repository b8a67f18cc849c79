/*
 * Binds a mixed list of BookWeb entries in which each row is either an ad or a book. Every row
 * inflates both an ad view and a book content layout. getView picks one by the adtype field, and
 * showAd or showBook toggles visibility so the other half stays hidden on reused rows. Book rows
 * show name, category, author, intro, optional source site and a cover loaded through the shared
 * ImageLoader. The name turns red when it equals the key set by setSearchKey.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.BookWeb;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.views.ADViewListItem;
import com.sybera.LoadImageOptions;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	private static final String TAG = RecommendAdapter.class.getSimpleName();

	private Context mContext;
	private List<BookWeb> mIndexList;// 列表数据

	private String mSearchKey;// 搜索关键字
	

	/**
	 * The key is applied on the next getView; rows already on screen keep their colour until they
	 * are bound again.
	 */
	public void setSearchKey(String mSearchKey) {
		this.mSearchKey = mSearchKey;
	}

	private SPDataUtil mSpDataUtil; // sp存储工具类

	public RecommendAdapter(Context mContext, List<BookWeb> mIndexList) {
		this.mContext = mContext;
		this.mIndexList = mIndexList;

		mSpDataUtil = new SPDataUtil(mContext);// sp存储工具类
	}

	public int getCount() {
		return mIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return mIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ADViewListItem adViewListItem;
		TextView bookNameTV;
		TextView authorNameTV;
		TextView bookClassTV;
		TextView briefTV;
		TextView dataSourceTV;
		ImageView icon;
		RelativeLayout content_layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookWeb item = mIndexList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_book_list_pic, null);

			holder.bookNameTV = (TextView) convertView
					.findViewById(R.id.book_name_tv);
			holder.authorNameTV = (TextView) convertView
					.findViewById(R.id.autor_tv);
			holder.bookClassTV = (TextView) convertView
					.findViewById(R.id.book_sort_tv);
			holder.briefTV = (TextView) convertView.findViewById(R.id.brief_tv);
			holder.dataSourceTV = (TextView) convertView.findViewById(R.id.data_source_tv);
			
			holder.icon = (ImageView) convertView
					.findViewById(R.id.listitem_searchresult_conver_image_rec);
			holder.content_layout = (RelativeLayout) convertView
					.findViewById(R.id.content_layout);

			holder.adViewListItem = (ADViewListItem) convertView
					.findViewById(R.id.ad_listitem);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An adtype of "ad", after trimming spaces, makes the row an ad; null, empty or any other
		// value shows a book.
		if (!NullUtil.isNull(item.adtype) && "ad".equals(item.adtype.trim())) {
			showAd(holder, item);
		} else {
			showBook(holder, item);
		}

		return convertView;
	}

	private void showBook(ViewHolder holder, BookWeb item) {
		// A null item leaves every view as the reused row had it.
		if (item != null) {
			holder.adViewListItem.setVisibility(View.GONE);
			// The source line is hidden first and shown again only when the item has a site name,
			// so a reused row never keeps another book's source.
			holder.dataSourceTV.setVisibility(View.GONE);
			
			holder.content_layout.setVisibility(View.VISIBLE);
			holder.bookNameTV.setText(item.articlename);
			// This is a whole-name match that ignores case: key "abc" highlights "ABC" but not
			// "ABCD".
			if (!NullUtil.isNull(mSearchKey)
					&& mSearchKey.equalsIgnoreCase(item.articlename)) {
				holder.bookNameTV.setTextColor(mContext.getResources().getColor(
						R.color.red));
			} else {
				holder.bookNameTV.setTextColor(mContext.getResources().getColor(
						R.color.book_name));
			}
			holder.bookClassTV.setText("[" + item.shortname + "]");
			holder.authorNameTV.setText("作者:" + item.author);

			// A null or empty intro clears the brief TextView, so a recycled row never shows the
			// previous book's intro.
			if (!NullUtil.isNull(item.intro)) {
				holder.briefTV.setText(item.intro.trim());
			} else {
				holder.briefTV.setText("");
			}
			
			if (item.webSite!=null&& item.webSite.name!=null) {
				holder.dataSourceTV.setVisibility(View.VISIBLE);
				holder.dataSourceTV.setText("来源："+item.webSite.name);
			}
			// The default cover is set before loading so a reused row does not show the previous
			// cover in the meantime.
			holder.icon.setImageResource(R.drawable.book_cover_no);
			ImageLoader.getInstance().displayImage(item.picUrl, holder.icon,
					LoadImageOptions.getImageOptions());
		}
	}

	/**
	 * Takes an AdInfo, so the BookWeb passed from getView must be an AdInfo subtype; its adPosType
	 * is handed to the ad view.
	 */
	private void showAd(ViewHolder holder, AdInfo item) {
		holder.adViewListItem.setVisibility(View.VISIBLE);
		holder.adViewListItem.showAd(mContext, item, item.adPosType);
		holder.content_layout.setVisibility(View.GONE);
	}

}
