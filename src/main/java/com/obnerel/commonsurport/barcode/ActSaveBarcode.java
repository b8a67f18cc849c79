/*
 * Builds the fixed path barcode/barcode.png under the app root from MyFilesManager. The barcode
 * subdirectory is not created here, so writers must create it.
 */
package com.obnerel.commonsurport.barcode;

import android.content.Context;

import com.obnerel.commonsurport.util.MyFilesManager;

import java.io.File;

/**
 * 推荐二维码图片的保存位置
 */
public class ActSaveBarcode {

	/** <应用目录>/barcode/barcode.png */
	public static String getBarcodeImgSavePath(Context context) {
		return MyFilesManager.getRootPath(context) + "barcode" + File.separator + "barcode.png";
	}
}
