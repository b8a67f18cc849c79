/*
 * An Application that starts the plugin loader right after the base context attaches, in every
 * process. It returns the base context passed through the loader's receiver fix.
 */
package com.plugin.core;

import android.app.Application;
import android.content.Context;

import com.plugin.util.ProcessUtil;

public class PluginApplication extends Application {

	/**
	 * 启动初始时, 初始化插件加载器
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		if (ProcessUtil.isPluginProcess(this)) {
			PluginLoader.initLoader(this);
		} else {
			PluginLoader.initLoader(this);
		}
	}

	/**
	 * 返回经过Receiver修正的base context
	 */
	@Override
	public Context getBaseContext() {
		return PluginLoader.fixBaseContextForReceiver(super.getBaseContext());
	}

}
