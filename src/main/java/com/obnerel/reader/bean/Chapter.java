/*
 * One chapter entry of a book, with its read flag.
 */
package com.obnerel.reader.bean;

public class Chapter {
	public int chapterId;
	public String chapterName;
	public int bookId;
	public int isRead; // 0 未读, 1 已读
}
