// Stand-in for the Baidu ads SDK banner (com.baidu.mobads.AdView): a plain local placeholder view, fetches nothing.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout {

	public AdView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (50 * density));
		setBackgroundColor(Color.LTGRAY);
		TextView label = new TextView(context);
		label.setText("广告");
		label.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(label, lp);
	}
}
