/*
 * Adapts a list of Book objects to single-line rows that show each book's name, inflating each row
 * once and reusing it through a ViewHolder kept in the view's tag.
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

import java.util.List;

public class QueryAdapter extends BaseAdapter {

	private Context mContext;// Activity
	private List<Book> mLocalBooks;// 本地书籍

	public QueryAdapter(Context context, List<Book> localBooks) {
		mContext = context;// Activity
		mLocalBooks = localBooks;
	}

	public int getCount() {
		return mLocalBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return mLocalBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when books are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder localBookItemHolder = null;
		if (convertView == null) {
			localBookItemHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_query_listview, null);

			localBookItemHolder.localBookNameTV = (TextView) convertView
					.findViewById(R.id.local_book_name_TV);

			convertView.setTag(localBookItemHolder);
		} else {
			localBookItemHolder = (ViewHolder) convertView.getTag();
		}

		Book book = mLocalBooks.get(position);
		// The name is set on every bind, so a reused row shows the current book.
		localBookItemHolder.localBookNameTV.setText(book.name);

		return convertView;
	}

	class ViewHolder {
		TextView localBookNameTV;// 本地书名
	}

}
