/*
 * Shows a bitmap full-screen in an ImageZoomView inside a dialog, taking either a ready bitmap or
 * a file path that is decoded in onCreate. The dialog keeps the bitmap and recycles it through
 * dispose when Back is pressed.
 */
package com.sybera.widget.zoom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.sybera.R;

/**
 * 用ImageZoomView显示图片. 
 */
public final class ZoomDialog extends Dialog {

	private static final String TAG = "ZoomDialog";
	/**
	 * Only one of these two fields is set, by whichever constructor is used.
	 */
	private String mBmpFilePath = "";
	private Bitmap mBitmap = null;

	public ZoomDialog(Context context, Bitmap bmp) {
		super(context, android.R.style.Theme);
		mBitmap = bmp;
	}

	public ZoomDialog(Context context, String bmpFilePath) {
		super(context, android.R.style.Theme);
		mBmpFilePath = bmpFilePath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature has to run before setContentView, or Android throws when the feature is
		// requested.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fav_dialog_layout);

		ImageZoomView zoomView = (ImageZoomView) findViewById(R.id.zoomView);
		zoomView.setVisibility(View.VISIBLE);
		
		// A bitmap passed in wins; the path is decoded only when none was given, sampled down
		// toward 480 by 800.
		if (mBitmap == null && !NullUtil.isNull(mBmpFilePath)) {
			mBitmap = MyFilesManager.decodeSampledBitmapFromFile(mBmpFilePath,
					480, 800);
		}

		// If decoding yields null, the view stays without an image.
		if (mBitmap != null) {
			zoomView.setImage(mBitmap);
			zoomView.init();
		}
	}
	
	public void dispose() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			// Clearing the field makes a second call do nothing.
			mBitmap = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The bitmap is recycled before the dialog closes, and the key event still goes on to
			// super.
			dispose();
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

}
