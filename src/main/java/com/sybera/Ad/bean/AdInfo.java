/*
 * Plain data for one ad; adtype starts as "" and the other strings start null until filled.
 */
package com.sybera.Ad.bean;

/**
 * 一条广告。adid 之外的字段由广告服务器填写（AdDataHttp.getAdInfo）；adtype 为 "ad" 的列表行是广告行。
 */
public class AdInfo {
	public String adid;
	public String adtype = "";
	public String adtitle;
	public String adtext;
	public String adimg;
	public String adaction;
	public String adactionurl;
	public String ad_pkg_name;
	public String adtime;
	/** 广告位类型：list_first、list_notfirst、list_bottom、list_page_center */
	public String adPosType;
}
