/*
 * Supplies a shelf grid whose cells show each book's cover and name, plus one extra trailing cell
 * drawn with the default shelf background and no cover or title. getView inflates item_gridview
 * only for new cells and keeps the looked-up views in a ShelfViewHolder stored as the view's tag.
 * It then hands the holder to showBookPic, which tells a book from the extra cell by comparing the
 * position with the list size. The list is kept by reference, so the grid follows what the caller
 * puts in it.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.bean.Book;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.LoadImageOptions;

import java.util.List;

public class ShelfGridAdapter extends BaseAdapter {
	private List<Book> booklist;
	Book book;
	private Boolean bDelMode = false;
	private Context mContext;

	public ShelfGridAdapter(List<Book> booklist, Context context) {
		this.booklist = booklist;
		mContext = context;
	}

	@Override
	public int getCount() {
		// One more than the list holds: with 3 books the grid has 4 cells, positions 0 to 2 are
		// books and position 3 is the extra cell.
		return booklist.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return booklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ShelfViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ShelfViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);
			holder.bookNameTV = (TextView) convertView.findViewById(R.id.book_name);
			holder.bookPic = (ImageView) convertView.findViewById(R.id.book_name_img);
			holder.bg = (FrameLayout) convertView.findViewById(R.id.book_bg);
			convertView.setTag(holder);
		} else {
			holder = (ShelfViewHolder) convertView.getTag();
		}
		showBookPic(position, book, holder);
		return convertView;
	}

	private void showBookPic(int position, Book book, ShelfViewHolder holder) {
		// A position equal to the list size can only be the extra cell. The title is made
		// invisible rather than gone, so the cell keeps its layout.
		if (position == booklist.size()) { // 此时圖片顯示更多
			holder.bookPic.setVisibility(View.GONE);
			holder.bg.setBackgroundResource(R.drawable.bookshelf_default_n);
			holder.bookNameTV.setVisibility(View.INVISIBLE);
		} else {
			// Cover visibility, background and title are all set again here because a recycled
			// cell may last have been the extra one.
			Book tmpBook = booklist.get(position);
			holder.bookPic.setVisibility(View.VISIBLE);
			holder.bg.setBackgroundResource(R.drawable.book_gridview_selector);
			holder.bookNameTV.setVisibility(View.VISIBLE);
			// No request is made without a URL or a connection; then the cell's pending load is
			// cancelled and the default cover put back, so it keeps no previous book's cover.
			if (!NullUtil.isNull(tmpBook.pic_url) && ConnectChecker.getInstance().isConnected(mContext)) {
				ImageLoader.getInstance().displayImage(tmpBook.pic_url, holder.bookPic, LoadImageOptions.getImageOptionsTran());
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.bookPic);
				holder.bookPic.setImageResource(R.drawable.book_cover);
			}
			holder.bookNameTV.setText(tmpBook.name);
		}

	}

	class ShelfViewHolder {
		TextView bookNameTV;
		ImageView bookPic;
		FrameLayout bg;
	}
}
