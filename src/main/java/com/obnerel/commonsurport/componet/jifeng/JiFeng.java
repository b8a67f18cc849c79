/*
 * Answers the per-chapter score and the free-chapter count from the saved platform config,
 * ignoring sortid and bookid. A missing config falls back to a fresh UpdateBean, so both values
 * are then 0.
 */
package com.obnerel.commonsurport.componet.jifeng;

import android.content.Context;

import com.obnerel.commonsurport.componet.plugurl.PlugUrlGetter;
import com.obnerel.commonsurport.componet.update.UpdateBean;

/**
 * 阅读积分：取自保存的插件配置(score、free)，对所有分类和书相同；没有配置时为0(不收积分)
 */
public class JiFeng {

	/** 每章所需积分 */
	public int queryScore(Context context, String sortid, String bookid) {
		return getConfig(context).score;
	}

	/** 免费章节数 */
	public int queryFree(Context context, String sortid, String bookid) {
		return getConfig(context).free;
	}

	private UpdateBean getConfig(Context context) {
		UpdateBean bean = PlugUrlGetter.getSavedConfig(context);
		return bean != null ? bean : new UpdateBean();
	}
}
