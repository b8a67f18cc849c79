/*
 * Binds comments to rows showing poster, time, text, an avatar loaded through the shared
 * ImageLoader and, when enabled, the source book title. The notice helper is read once from
 * MyApplication at construction. If its no_speak value contains a comment's poster, that row's
 * text is replaced by no_speak_relace. getView prepares the ViewHolder and hands the binding to
 * showComment.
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

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.bean.CommentBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybera.LoadImageOptions;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private static final String TAG = "CommentAdapter";

	private Context mContext;// Activity

	/**
	 * 图片加载与缓存
	 */
	private ImageLoader mImgCacheManager;

	private List<CommentBean> comments;// 评论
	private boolean mbShowComefrom = false;// 是否显示出处

	private AdNotice mAdNotice;// 控制屏蔽用户词

	public CommentAdapter(Context context, List<CommentBean> comments,
			boolean bShowComefrom) {
		mContext = context;// Activity
		mbShowComefrom = bShowComefrom;
		this.comments = comments;
		mImgCacheManager = ImageLoader.getInstance();

		// The application context must be a MyApplication for this cast. The helper reference is
		// taken now, so a later setNoticeHelper call does not reach an adapter that already
		// exists, and a null helper turns muting off.
		mAdNotice = ((MyApplication) context.getApplicationContext())
				.getNoticeHelper();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MLog.i(TAG, "getview() position = " + position);

		CommentBean commentItem = comments.get(position);

		ViewHolder itemHolder = null;
		if (convertView == null) {
			itemHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_comment, null);

			itemHolder.commentAuthorTV = (TextView) convertView
					.findViewById(R.id.comment_author_TV);
			itemHolder.commentTimeTV = (TextView) convertView
					.findViewById(R.id.comment_time_TV);
			itemHolder.commentContentTV = (TextView) convertView
					.findViewById(R.id.comment_content_TV);
			itemHolder.comment_comeform_TV = (TextView) convertView
					.findViewById(R.id.comefrom_TV);

			itemHolder.commentIcon = (ImageView) convertView
					.findViewById(R.id.comment_icon);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}

		showComment(itemHolder, commentItem);

		return convertView;
	}

	private void showComment(ViewHolder holder, CommentBean item) {
		holder.commentAuthorTV.setText(item.poster);
		holder.commentContentTV.setText(item.posttext);
		// The long literal makes the scaling by 1000 happen in long arithmetic, so 1,500,000,000
		// becomes 1,500,000,000,000 without int overflow.
		holder.commentTimeTV.setText(StringUtil.getFormatDate_HH_MM(item.posttime * 1000L));

		if (mbShowComefrom) {
			// The source line is shown only when enabled and cleared otherwise, so a reused row
			// never keeps another comment's book title.
			holder.comment_comeform_TV.setText("出自:《"+item.articlename+"》");
		}else {
			holder.comment_comeform_TV.setText("");
		}

		// The default cover is set first so a reused row does not show the previous avatar while
		// the new one loads.
		holder.commentIcon.setImageResource(R.drawable.book_cover);
		mImgCacheManager.displayImage(item.picUrl, holder.commentIcon,LoadImageOptions.getImageOptions());

		// 屏蔽某个用户
		if (mAdNotice!=null&&!NullUtil.isNull(mAdNotice.no_speak)
				&& mAdNotice.no_speak.contains(item.poster)) {

			// This runs after posttext was set, so it overrides only the content; poster, time and
			// avatar still show.
			holder.commentContentTV.setText(mAdNotice.no_speak_relace);
		}

	}

	class ViewHolder {

		ImageView commentIcon;// 图标

		TextView commentAuthorTV;// 作者
		TextView commentTimeTV;// 时间
		TextView commentContentTV;// 内容

		TextView comment_comeform_TV;// 出处
	}

}
