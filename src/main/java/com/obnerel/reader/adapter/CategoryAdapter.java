/*
 * Adapts a list of CategoryBean items to list rows. Each row is inflated once, and its two
 * TextViews are cached in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.reader.bean.CategoryBean;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private Context mContext;// Activity

	private List<CategoryBean> mCategoryDatas;// 分类

	public CategoryAdapter(Context context,
			List<CategoryBean> categories) {
		mContext = context;// Activity
		// The list is kept by reference, so changes the caller makes show after the adapter's
		// data-changed notification.
		mCategoryDatas = categories;
	}

	public int getCount() {
		return mCategoryDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mCategoryDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_category_listview, null);

			holder.categoryNameTV = (TextView) convertView
					.findViewById(R.id.category_name_TV);
			holder.categoryShortNameTV = (TextView) convertView
					.findViewById(R.id.categroy_shortname_TV);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryBean category = mCategoryDatas.get(position);
		holder.categoryNameTV.setText(category.caption);
		// The second line joins caption and short name with a comma: caption "A" and short name
		// "B" give "A,B", and a null short name prints as "null".
		holder.categoryShortNameTV.setText(category.caption + ","
				+ category.shortName);

		return convertView;
	}

	class ViewHolder {
		TextView categoryNameTV;// 分类名
		TextView categoryShortNameTV;// 分类名--简称
	}

}
