/*
 * Pair of chapter ids marking a book's first and last chapter.
 */
package com.obnerel.reader.bean;

/**
 * 一本书第一章和最后一章的ID
 */
public class FirstEndChapter {
	public int firstChapterId;
	public int endChapterId;
}
