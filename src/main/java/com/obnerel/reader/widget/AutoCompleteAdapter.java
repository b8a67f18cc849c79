/*
 * Puts the given words in an ArrayAdapter with the platform single-line drop-down row, so
 * filtering is ArrayAdapter's built-in filter.
 */
package com.obnerel.reader.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 搜索框的自动补全列表：按前缀过滤给定的词
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

	public AutoCompleteAdapter(Context context, List<String> words) {
		super(context, android.R.layout.simple_dropdown_item_1line, words);
	}
}
