package com.obnerel.reader.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;

import cc.appmaker.A281.R;

public class MyGridView extends GridView {
	private Bitmap background;
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		background = BitmapFactory.decodeResource(getResources(), R.drawable.bookshelf_layer_center);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		int top = 0;
		if(getChildCount() > 0) {
			top = getChildAt(0).getTop();
		}
		Log.e("MyGridView", "top=" + top);
		
		int backgroundHeight = background.getHeight();
		
		// start one shelf above the first row so the gap above it is covered too
		if(top > 0) {
			top = top - backgroundHeight;
		}
		
		int height = getHeight();
		
		RectF dst = new RectF();
		int h = background.getHeight();
		// a first child of zero height keeps the shelf's own height, else the loop below never ends
		if(getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
			h = getChildAt(0).getHeight();
		}

		// tile the shelf background vertically, one band per row height
		for(int y = top; y < height; y += h) {
			dst.left = 0;
			dst.right = getWidth();
			dst.top = y;
			dst.bottom = y + h;
			// A null source rect stretches the whole bitmap into each band, scaling it to the grid
			// width and band height.
			canvas.drawBitmap(background, null, dst, null);
		}
		
		// Drawn after the shelf bands so the child views paint on top of them.
		super.dispatchDraw(canvas);
	}
}
