/*
 * Keeps the ad positions in four lists, one per position type, for any thread to read.
 * setAdPositions sorts incoming positions into fresh lists and then swaps the static references,
 * so a reader holding an old list is never changed under it. The fields are volatile, so other
 * threads see a new list once it is set.
 */
package com.sybera.Ad;

import com.sybera.Ad.bean.AdPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 进程内保存的广告位，启动时由 AdUtil.initAdList 填入，按类型分开、按行号升序。
 */
public class AdStroeDatas {
	private static volatile ArrayList<AdPosition> mFirstShowAds = new ArrayList<AdPosition>();
	private static volatile ArrayList<AdPosition> mNotFirstShowAds = new ArrayList<AdPosition>();
	private static volatile ArrayList<AdPosition> mBottomAds = new ArrayList<AdPosition>();
	private static volatile ArrayList<AdPosition> mPagecenterShowAds = new ArrayList<AdPosition>();

	/**
	 * 替换全部广告位；未知类型的忽略。
	 */
	public static synchronized void setAdPositions(ArrayList<AdPosition> positions) {
		ArrayList<AdPosition> first = new ArrayList<AdPosition>();
		ArrayList<AdPosition> notFirst = new ArrayList<AdPosition>();
		ArrayList<AdPosition> bottom = new ArrayList<AdPosition>();
		ArrayList<AdPosition> center = new ArrayList<AdPosition>();
		for (AdPosition pos : positions) {
			// Types outside the four names, null included, fall through every branch and are
			// dropped.
			String type = pos.getPositionType();
			if ("list_first".equals(type)) {
				first.add(pos);
			} else if ("list_notfirst".equals(type)) {
				notFirst.add(pos);
			} else if ("list_bottom".equals(type)) {
				bottom.add(pos);
			} else if ("list_page_center".equals(type)) {
				center.add(pos);
			}
		}
		Comparator<AdPosition> byIndex = new Comparator<AdPosition>() {
			@Override
			public int compare(AdPosition a, AdPosition b) {
				// Subtraction orders by index; for example 3 against 10 gives -7, so 3 comes
				// first.
				return a.getPositionIndex() - b.getPositionIndex();
			}
		};
		// Only the two row-list types are sorted, because AdUtil.insertAdPos inserts in list
		// order: indexes 2 then 5 end up at rows 2 and 5, while 5 then 2 would push the first ad
		// down to row 6; bottom and center keep server order.
		Collections.sort(first, byIndex);
		Collections.sort(notFirst, byIndex);
		// 读取方拿到的是各自的列表对象，替换而不是清空，避免其他线程正在遍历时被改动
		mFirstShowAds = first;
		mNotFirstShowAds = notFirst;
		mBottomAds = bottom;
		mPagecenterShowAds = center;
	}

	public static ArrayList<AdPosition> getFirstShowAds() {
		return mFirstShowAds;
	}

	public static ArrayList<AdPosition> getNotFirstShowAds() {
		return mNotFirstShowAds;
	}

	public static ArrayList<AdPosition> getBottomAds() {
		return mBottomAds;
	}

	public static ArrayList<AdPosition> getPagecenterShowAds() {
		return mPagecenterShowAds;
	}
}
