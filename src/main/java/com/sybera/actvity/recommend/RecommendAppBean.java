/*
 * Gson fills fields by JSON key name; keys the reply lacks keep "".
 */
package com.sybera.actvity.recommend;

/**
 * 平台推荐的应用; 字段名即平台JSON的键.
 */
public class RecommendAppBean {
	public String appname = "";
	public String describle = "";
	public String logourl = "";
	public String appurl = "";
	public String ad_pkg_name = "";
}
