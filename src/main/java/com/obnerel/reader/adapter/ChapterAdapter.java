/*
 * Adapts the chapter list to rows that show each chapter's name, with a colour and an icon that
 * depend on whether the chapter was read. Rows are inflated once and reused through a ViewHolder
 * kept in the view's tag.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.reader.bean.Chapter;

import java.util.List;

public class ChapterAdapter extends BaseAdapter {

	private Context mContext;// Activity

	private List<Chapter> mChapters;// 章节

	public ChapterAdapter(Context context, List<Chapter> chapters) {
		mContext = context;// Activity
		mChapters = chapters;
	}

	public int getCount() {
		return mChapters.size();
	}

	@Override
	public Object getItem(int position) {
		return mChapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_chapter, null);

			holder.chapterNameTV = (TextView) convertView
					.findViewById(R.id.chapter_name_TV);
			holder.chapterPointImg = (ImageView) convertView
					.findViewById(R.id.chapter_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Chapter chapter = mChapters.get(position);

		holder.chapterNameTV.setText(chapter.chapterName);
		// Any non-zero isRead counts as read and only 0 is unread; both branches set the text
		// colour and the icon, so a reused row never keeps the previous chapter's state.
		if (chapter.isRead != 0) {
			holder.chapterNameTV.setTextColor(Color
					.parseColor("#6376E3"));
			holder.chapterPointImg.setImageResource(R.drawable.read_icon);
		} else {
			// Unread colour comes from the com.sybera resource package, not this app's R.
			holder.chapterNameTV.setTextColor(mContext.getResources().getColor(com.sybera.R.color.dimgray));
			holder.chapterPointImg.setImageResource(R.drawable.read_not);
		}
		return convertView;
	}

	class ViewHolder {
		TextView chapterNameTV;
		ImageView chapterPointImg;// 是否已读的标记图片
	}

}
