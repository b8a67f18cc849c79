/*
 * Shows the name of each book in a list, one item_query_listview row per book, with the position
 * used as the item id. Views are looked up once per row and cached in a ViewHolder kept as the
 * row's tag.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.reader.bean.Book;

import java.util.ArrayList;

public class YsShelfCommentAapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Book> mLocalBooks; // 本地小说列表

	public YsShelfCommentAapter(Context context, ArrayList<Book> bookList) {
		mContext = context;
		mLocalBooks = bookList;
	}

	@Override
	public int getCount() {
		return mLocalBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return mLocalBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_query_listview, null);
			holder.localBookNameTV = (TextView) convertView.findViewById(R.id.local_book_name_TV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is set on every bind, recycled rows included, so each row shows its own book
		// rather than an earlier one.
		Book book = mLocalBooks.get(position);
		holder.localBookNameTV.setText(book.name);
		return convertView;
	}

	class ViewHolder {
		TextView localBookNameTV;
	}
}
