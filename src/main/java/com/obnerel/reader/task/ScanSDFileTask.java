/*
 * Shows a cancelable loading dialog, then scans external storage for ".txt" files in the
 * background. On the main thread it dismisses the dialog. If any paths were found, it stores them
 * on the application object and opens ActQueryList; otherwise it shows a toast saying no local
 * text files were found.
 */
package com.obnerel.reader.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.obnerel.commonsurport.util.SdcardUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.ui.ActQueryList;
import com.obnerel.reader.widget.DialogCreate;

import java.util.ArrayList;

/**
 ********************************************
 * 功能: 遍历SDCard文件异步任务<br>
 * 
 ********************************************
 */
public class ScanSDFileTask extends AsyncTask<Void, Integer, ArrayList<String>> {
	private Context mContext;
	private Dialog dialog;

	public ScanSDFileTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is created and shown on the main thread before doInBackground starts.
		dialog = DialogCreate.createLoadingDialog(mContext, "添加本地图书,正在扫描SD卡,请稍候....");
		dialog.show();
		dialog.setCancelable(true);
		super.onPreExecute();
	}

	@Override
	protected ArrayList<String> doInBackground(Void... params) {
		// The list starts empty, so when no card is present the method still returns a list and
		// onPostExecute's size() call has an object to work on.
		ArrayList<String> filepathList = new ArrayList<String>();
		if (SdcardUtil.isSdcardExist()) {
			filepathList = SdcardUtil.scanSDFile(".txt", mContext);
		}
		return filepathList;
	}

	@Override
	protected void onPostExecute(ArrayList<String> result) {
		if (dialog != null) {
			dialog.dismiss();
			// The reference is cleared once the dialog is dismissed, so the task no longer holds
			// it.
			dialog = null;
		}
		if (result.size() > 0) {
			((MyApplication) mContext.getApplicationContext()).setFilepthList(result);
			Intent intent = new Intent();
			intent.setClass(mContext, ActQueryList.class);
			mContext.startActivity(intent);
		} else {
			UIUtil.showToast(mContext, "扫描完成,未查找到本地文本文档");
		}
		super.onPostExecute(result);
	}

}
