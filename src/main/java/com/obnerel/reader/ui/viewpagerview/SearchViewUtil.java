/*
 * Drives a search page inside a given view. init binds the widgets, shows the progress bar and
 * loads hot words on a background thread; a click on a hot word or the search button runs a search
 * the same way. Network calls run on plain threads, and results come back through a Handler made
 * in the constructor, so the object must be built on the UI thread. After init, exactly one of the
 * progress bar, hot-word panel and result list is visible. init must run before any other method.
 */
package com.obnerel.reader.ui.viewpagerview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A281.R;

import com.obnerel.reader.adapter.RecommendAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.StartActMng;

import java.util.ArrayList;

/**
 * 搜索页：三个热词与搜索框，点击热词或搜索按钮搜索并显示结果
 */
public class SearchViewUtil implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private View mSearchView;
	private View mHotWordsLayout;
	private View mProgressBar;
	private View mNoResultTV;
	private EditText mSearchKeyEdit;
	private TextView[] mHotWordTvs;
	private ListView mResultListView;
	private ArrayList<BookWeb> mResultList = new ArrayList<BookWeb>();
	private RecommendAdapter mAdapter;
	private Handler mHandler;

	public SearchViewUtil(View view, Context context) {
		this.mSearchView = view;
		this.mContext = context;
		mHandler = new Handler();
	}

	public void init() {
		mHotWordsLayout = mSearchView.findViewById(R.id.hot_words_layout);
		mProgressBar = mSearchView.findViewById(R.id.search_progressBar);
		mNoResultTV = mSearchView.findViewById(R.id.no_search_result_TV);
		mSearchKeyEdit = (EditText) mSearchView.findViewById(R.id.activity_searchresult_search_edittext);
		mSearchView.findViewById(R.id.activity_searchresult_search_button).setOnClickListener(this);
		mHotWordTvs = new TextView[] { (TextView) mSearchView.findViewById(R.id.hot_word_tv1),
				(TextView) mSearchView.findViewById(R.id.hot_word_tv2), (TextView) mSearchView.findViewById(R.id.hot_word_tv3) };
		for (TextView tv : mHotWordTvs) {
			tv.setOnClickListener(this);
		}
		mResultListView = (ListView) mSearchView.findViewById(R.id.search_result_listview);
		mAdapter = new RecommendAdapter(mContext, mResultList);
		mResultListView.setAdapter(mAdapter);
		mResultListView.setOnItemClickListener(this);
		showProgress();
		new Thread() {
			@Override
			public void run() {
				// Hot words come as one comma-joined string. An empty reply splits into a single
				// empty word, which clears the first label.
				final String[] words = NetDataUtil.getSearchHotWords(NetWorkSetting.Hot_search_URL, mContext).split(",");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Extra labels keep their old text, and extra words are dropped.
						for (int i = 0; i < mHotWordTvs.length && i < words.length; i++) {
							mHotWordTvs[i].setText(words[i]);
						}
						showHotWordsLayout();
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// The search button reads the edit box; any other clicked view is a hot-word label whose
		// own text is the key.
		final String key = (v.getId() == R.id.activity_searchresult_search_button ? mSearchKeyEdit : (TextView) v).getText()
				.toString().trim();
		// A key that is blank after trimming does nothing, and the current view stays.
		if (key.length() == 0) {
			return;
		}
		showProgress();
		new Thread() {
			@Override
			public void run() {
				final ArrayList<BookWeb> books = NetDataUtil.getSearchList(NetWorkSetting.search_URl, mContext, key);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The list given to the adapter in init is refilled, not replaced.
						mResultList.clear();
						mResultList.addAll(books);
						mAdapter.setSearchKey(key);
						mAdapter.notifyDataSetChanged();
						mProgressBar.setVisibility(View.GONE);
						mHotWordsLayout.setVisibility(View.GONE);
						mResultListView.setVisibility(View.VISIBLE);
						// The no-result text appears only beside an empty result list.
						mNoResultTV.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Entries whose trimmed adtype is "ad" open nothing, and positions past the list are
		// ignored.
		if (position < mResultList.size() && !"ad".equals(mResultList.get(position).adtype.trim())) {
			StartActMng.startChapterActivity(mContext, mResultList.get(position));
		}
	}

	public boolean isResultListShow() {
		// True only after a search finishes, since every other state hides the list.
		return mResultListView.getVisibility() == View.VISIBLE;
	}

	public void showHotWordsLayout() {
		mProgressBar.setVisibility(View.GONE);
		mNoResultTV.setVisibility(View.GONE);
		mResultListView.setVisibility(View.GONE);
		mHotWordsLayout.setVisibility(View.VISIBLE);
	}

	private void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		mNoResultTV.setVisibility(View.GONE);
		mResultListView.setVisibility(View.GONE);
		mHotWordsLayout.setVisibility(View.GONE);
	}
}
