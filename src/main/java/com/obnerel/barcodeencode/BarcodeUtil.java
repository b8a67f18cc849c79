/*
 * Renders text as a QR code with ZXing and converts the bit matrix into a black-and-white bitmap.
 * The bitmap is written as a PNG to the path from ActSaveBarcode. Every failure is logged and
 * swallowed, so callers get neither a result nor an error back.
 */
package com.obnerel.barcodeencode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码并保存为PNG(ActSaveBarcode.getBarcodeImgSavePath)，不碰界面，可在子线程调用
 */
public class BarcodeUtil {

	private static final String TAG = "BarcodeUtil";

	/**
	 * @param type 内容类型，调用方都用 TEXT_TYPE：text 原样编码
	 */
	public void encodeBarcode(String type, String text, Activity activity) {
		// 边长取屏幕短边的一半
		int size = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
				activity.getResources().getDisplayMetrics().heightPixels) / 2;
		// A 200-pixel floor keeps the code readable on small screens; for example, a 320x480
		// display gives 160, which is raised to 200.
		if (size < 200) {
			size = 200;
		}
		FileOutputStream out = null;
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// A margin of 1 keeps the quiet zone to one module, so most of the square is code.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row-major at index y*width+x, with set bits drawn black
					// and clear bits white.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			File file = new File(ActSaveBarcode.getBarcodeImgSavePath(activity.getApplicationContext()));
			// Creates the barcode subdirectory, which ActSaveBarcode does not create itself; the
			// result of mkdirs is not checked, and a missing directory surfaces as an exception
			// from FileOutputStream.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			MLog.d(TAG, "barcode saved: " + file.getAbsolutePath());
		} catch (Exception e) {
			MLog.e(TAG, "encodeBarcode", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
