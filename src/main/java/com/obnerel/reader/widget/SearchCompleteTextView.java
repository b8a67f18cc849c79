/*
 * A RelativeLayout wrapper that builds its child views from a search layout once XML inflation
 * finishes. It then forwards adapter and threshold settings to the inner auto-complete field.
 * Children exist only after onFinishInflate, so setAdapter, setThreshold and the getter work only
 * on instances inflated from XML.
 */
package com.obnerel.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.appmaker.A281.R;

public class SearchCompleteTextView extends RelativeLayout {
	private AutoCompleteTextView mAutoCmTV;
	RelativeLayout mDelLayout;
	LinearLayout mHintLayout;

	public SearchCompleteTextView(Context context) {
		super(context);
	}

	public SearchCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		// The layout is inflated with a null root, so its own root layout params are dropped.
		// addView then applies the RelativeLayout defaults.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.search_atuo_layout, null);

		mAutoCmTV = (AutoCompleteTextView) view.findViewById(R.id.searchText);

		mDelLayout = (RelativeLayout) view
				.findViewById(R.id.searchDelete_layout);
		this.addView(view);
	}

	public void setAdapter(AutoCompleteAdapter adapter) {
		mAutoCmTV.setAdapter(adapter);
	}

	/**
	 * The threshold is the number of characters typed before suggestions appear.
	 */
	public void setThreshold(int threshold) {
		mAutoCmTV.setThreshold(threshold);
	}

	public AutoCompleteTextView getAutoCompleteTextView() {
		return mAutoCmTV;
	}

}
