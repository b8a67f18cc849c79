/*
 * Lists shelf books as ys_item_book rows, one per list entry, reusing a ShelfViewHolder kept in
 * each row's tag. For a non-null book, getView runs four steps in a fixed order: showInit resets
 * the delete icon and intro label, and itemShow fills the texts and puts a placeholder cover in.
 * showBookPic then may start a network cover load, and showDelMode may reveal the delete icon. The
 * last two steps only ever switch things on, so they depend on the first two having reset the row.
 * setModel changes delete mode for rows bound after the call.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.reader.bean.Book;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.LoadImageOptions;

import java.util.List;

public class YsShelfAdapter extends BaseAdapter {
	private List<Book> booklist;
	private Boolean bDelMode = false;
	private Context mContext;

	public YsShelfAdapter(List<Book> booklist, Context context) {
		this.booklist = booklist;
		mContext = context;
	}

	@Override
	public int getCount() {
		return booklist.size();
	}

	@Override
	public Object getItem(int position) {
		return booklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShelfViewHolder holder;
		// The book is read before the view is prepared. A null entry skips all four binding steps,
		// leaving the row's views as they were.
		Book book = booklist.get(position);
		if (convertView == null) {
			holder = new ShelfViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ys_item_book, null);
			holder.bookrack_name_tv = (TextView) convertView.findViewById(R.id.bookrack_name);
			holder.bookrack_image_img = (ImageView) convertView.findViewById(R.id.bookrack_image);
			holder.bookrack_state_finish_img = (ImageView) convertView.findViewById(R.id.bookrack_state_finish);
			holder.bookrack_state_update_img = (ImageView) convertView.findViewById(R.id.bookrack_state_update);
			holder.deleteImg = (ImageView) convertView.findViewById(R.id.book_del_img);
			holder.bookrack_unread_tip_img = (ImageView) convertView.findViewById(R.id.bookrack_unread_tip);
			holder.bookrack_unread_tv = (TextView) convertView.findViewById(R.id.bookrack_unread);
			holder.bookrack_lastest_tv = (TextView) convertView.findViewById(R.id.bookrack_lastest);
			holder.book_new = (TextView) convertView.findViewById(R.id.bookrack_new);
			holder.rack_clock_img = (ImageView) convertView.findViewById(R.id.rack_clock);
			holder.bookrack_time_tv = (TextView) convertView.findViewById(R.id.bookrack_time);
			holder.rack_down_img = (ImageView) convertView.findViewById(R.id.rack_down);
			holder.bookrack_chapter_num_tv = (TextView) convertView.findViewById(R.id.bookrack_chapter_num);
			holder.rack_down_img_img = (ImageView) convertView.findViewById(R.id.rack_down);
			holder.bookrack_download_status_tv = (TextView) convertView.findViewById(R.id.bookrack_download_status);
			convertView.setTag(holder);
		} else {
			holder = (ShelfViewHolder) convertView.getTag();
		}
		// Order matters: if showDelMode ran before showInit, the delete icon would always end up
		// hidden. If itemShow ran after showBookPic, its cancel would drop the load just started.
		if (book != null) {
			showInit(book, holder, position);
			itemShow(book, holder, position);
			showBookPic(book, holder);
			showDelMode(holder);
		}
		return convertView;
	}

	class ShelfViewHolder {
		ImageView bookrack_image_img;
		ImageView bookrack_state_finish_img;
		ImageView bookrack_state_update_img;
		TextView bookrack_name_tv;
		ImageView bookrack_unread_tip_img;
		TextView bookrack_unread_tv;
		TextView bookrack_lastest_tv;
		ImageView deleteImg;
		TextView bookrack_time_tv;
		TextView book_new;
		ImageView rack_clock_img;
		TextView bookrack_chapter_num_tv;
		ImageView rack_down_img;
		ImageView rack_down_img_img;
		TextView bookrack_download_status_tv;
	}

	private void showInit(Book book, ShelfViewHolder holder, int pos) {
		// The delete icon is hidden on every bind, so showDelMode only has to make it visible when
		// delete mode is on.
		holder.deleteImg.setVisibility(View.GONE);
		holder.bookrack_lastest_tv.setText("内容介绍:");
	}

	private void itemShow(Book book, ShelfViewHolder holder, int pos) {
		// Resets the cover first (and drops a load still pending for the row) so a recycled row does
		// not show the previous book's image while loading or when offline.
		ImageLoader.getInstance().cancelDisplayTask(holder.bookrack_image_img);
		holder.bookrack_image_img.setImageResource(R.drawable.book_cover_no);
		holder.bookrack_name_tv.setText(book.name);
		// The book's byte size is formatted by StringUtil.formatBookSize into the unread text
		// view.
		holder.bookrack_unread_tv.setText(StringUtil.formatBookSize(book.bookSize));
		// Intro is only set when present (showInit put back the label); the latest chapter line is
		// cleared when empty, so a recycled row keeps no text from the book it showed before.
		if (!NullUtil.isNull(book.intro)) {
			holder.bookrack_lastest_tv.setText(book.intro.trim());
		}
		if (!NullUtil.isNull(book.last_chapter)) {
			holder.book_new.setText("最新：" + book.last_chapter);
		} else {
			holder.book_new.setText("");
		}
		// The caption goes into the time view and the author into the chapter-number view.
		// readPercent is shown as a bare number, so 42 becomes "42".
		holder.bookrack_time_tv.setText(book.caption);
		holder.bookrack_chapter_num_tv.setText(book.author);
		holder.bookrack_download_status_tv.setText(book.readPercent + "");
	}

	private void showBookPic(Book book, ShelfViewHolder holder) {
		// With no URL or no connection, no request is made and the placeholder cover set by
		// itemShow stays.
		if (!NullUtil.isNull(book.pic_url) && ConnectChecker.getInstance().isConnected(mContext)) {
			ImageLoader.getInstance().displayImage(book.pic_url, holder.bookrack_image_img, LoadImageOptions.getImageOptions());
		}
	}

	private void showDelMode(ShelfViewHolder holder) {
		if (bDelMode) {
			holder.deleteImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only rows bound after this call pick up the new mode; rows already on screen change when
	 * they are drawn again.
	 */
	public void setModel(boolean bDel) {
		bDelMode = bDel;
	}
}
