package com.obnerel.reader.bean;

/**
 * 公告/弹窗广告条目，由 AdNotice 与 AdDialog 解析填充
 */
public class AdItem {
	/**
	 * Plain holder; strings not filled in stay null.
	 */
	public int id;
	public String name;
	public String iconUrl;
	public String downloadUrl;
	public String picUrl;
	public String brief;
	public String pkgName; // 包名
}
