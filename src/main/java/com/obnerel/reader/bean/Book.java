package com.obnerel.reader.bean;

import android.graphics.Bitmap;

/**
 * Plain holder of a book's shelf and display data; fields are public and filled by callers.
 */
public class Book {
	public String name;  // 书名
	
	public int id = 0;
	public String filePath = ""; // 本地解密文件路径
	public String rawFilePath = ""; // 本地原始文件路径
	public long bookSize; // 本地文件大小
	public int readPercent = 0; // 阅读百分比
	public boolean isAddBtn = false; // 是否是加好按钮
	/**
	 * Starts at 1, not 0.
	 */
	public int chapterID = 1; // 章节数
	public String caption; // 最后更新时间
	public String author; // 作者
	public Bitmap book_pic = null; // 封面图
	public String pic_url = ""; // 封面图地址
	public String last_chapter; // 最后更新章节
	public String intro; // 简介
	/**
	 * -1 is the default before a sort position is set.
	 */
	public int sortid = -1; // 书籍排序
	public boolean isRead = false;

	public int iscollect; // 收藏数量

}
