/*
 * Plain holder for one source site's id, name, address and brief.
 */
package com.obnerel.reader.bean;

/**
 * 数据源站点
 */
public class WebSite {
	public int id;
	public String name;
	public String web_site; // 站点地址
	public String brief;
}
