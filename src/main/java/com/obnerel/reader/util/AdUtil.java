package com.obnerel.reader.util;

import android.content.Context;

import com.obnerel.reader.bean.BookWeb;
import com.sybera.Ad.AdDataHttp;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.bean.AdPosition;

import java.util.ArrayList;

/**
 * 自有广告：广告位列表的获取，以及把广告行插入书籍列表
 */
public class AdUtil {

	/**
	 * 从广告服务器获取广告位并保存（需在子线程调用）
	 */
	public static void initAdList(Context context) {
		AdStroeDatas.setAdPositions(AdDataHttp.getAdPositions(context));
	}

	/**
	 * Inserts one ad row per position at the position's index, in list order, so ascending
	 * indexes end up exactly there. An empty book list gets no ads; an index past the end is
	 * skipped.
	 */
	public static void insertAdPos(ArrayList<BookWeb> list, ArrayList<AdPosition> positions, String type) {
		// An empty page stays empty, which is what marks the last page.
		if (list.isEmpty()) {
			return;
		}
		for (AdPosition position : positions) {
			int index = position.getPositionIndex();
			// Ascending positions 2 and 5 in 10 books: the row at 2 gives 11 rows, then the row at
			// 5 lands at 5. An index equal to the size appends.
			if (index >= 0 && index <= list.size()) {
				BookWeb adRow = new BookWeb();
				adRow.adtype = "ad";
				adRow.adid = position.getPositionShowAdId();
				adRow.adPosType = type;
				list.add(index, adRow);
			}
		}
	}
}
