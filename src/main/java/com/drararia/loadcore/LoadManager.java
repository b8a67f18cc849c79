/*
 * Resolves classes and a Context for an installed plugin through PluginLoader. loadClass asks the
 * plugin's class loader directly. getPluginContext wraps the application Context and replaces only
 * getClassLoader, so code that loads classes through that Context gets them from the plugin.
 */
package com.drararia.loadcore;

import android.content.Context;
import android.content.ContextWrapper;

import com.plugin.core.PluginLoader;

/**
 * 取已安装插件(PluginLoader.isInstalled 为 true)里的类和它的 Context
 */
public class LoadManager {

	public static Class<?> loadClass(String pluginPkg, String className) throws ClassNotFoundException {
		return PluginLoader.getClassLoader(pluginPkg).loadClass(className);
	}

	/**
	 * 应用 Context 的包装，类加载器换成插件的
	 */
	public static Context getPluginContext(String pluginPkg) {
		final ClassLoader loader = PluginLoader.getClassLoader(pluginPkg);
		return new ContextWrapper(PluginLoader.getApplication()) {
			@Override
			public ClassLoader getClassLoader() {
				return loader;
			}
		};
	}
}
