package com.obnerel.reader.pageturn;

/**
 * 章节内容加载结果回调；可能在下载线程里被调用
 */
public interface LoadBookLisenter {

	/**
	 * This may run on the download thread, so post any view updates to the main thread.
	 */
	void loadSuccess();

	void loadFailed();
}
