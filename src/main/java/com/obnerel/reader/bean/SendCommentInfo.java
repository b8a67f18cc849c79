/*
 * Parameters for posting one comment, all carried as strings.
 */
package com.obnerel.reader.bean;

/**
 * 发表评论的参数
 */
public class SendCommentInfo {
	public String userid;
	public String uname;
	public String arcid;
	public String arctitle;
	public String msg;
}
