/*
 * Static plugin registry: initLoader stores the Application, isInstalled checks that the plugin
 * apk file exists for a package, and getClassLoader builds and caches one DexClassLoader per
 * package. initLoader must run first, since the apk path and the parent loader both come from the
 * stored Application.
 */
package com.plugin.core;

import android.app.Application;
import android.content.Context;

import com.drararia.pushp.utils.DownloadPath;

import java.io.File;
import java.util.HashMap;

import dalvik.system.DexClassLoader;

/**
 * 插件登记处: 插件 apk 放在 DownloadPath.getPlugindir(包名)/plugin.apk 即为已安装；
 * 类加载器按包名在第一次使用时建立。本应用不自带插件。
 */
public class PluginLoader {
	private static final String PLUGIN_APK = "plugin.apk";

	private static Application sApplication;
	/**
	 * Package name to loader; filled and read only inside synchronized getClassLoader, so each
	 * package gets one loader.
	 */
	private static final HashMap<String, ClassLoader> sLoaders = new HashMap<String, ClassLoader>();

	public static synchronized void initLoader(Application application) {
		sApplication = application;
	}

	public static Application getApplication() {
		return sApplication;
	}

	public static boolean isInstalled(String pluginPkg) {
		return sApplication != null && getPluginApk(pluginPkg).isFile();
	}

	public static synchronized ClassLoader getClassLoader(String pluginPkg) {
		ClassLoader loader = sLoaders.get(pluginPkg);
		if (loader == null) {
			File apk = getPluginApk(pluginPkg);
			// The apk's own folder receives the optimized dex, no native library path is given,
			// and the app's loader is the parent.
			loader = new DexClassLoader(apk.getAbsolutePath(), apk.getParent(), null, sApplication.getClassLoader());
			sLoaders.put(pluginPkg, loader);
		}
		return loader;
	}

	/**
	 * 没有插件的 Receiver 要接管，原样返回
	 */
	public static Context fixBaseContextForReceiver(Context base) {
		return base;
	}

	private static File getPluginApk(String pluginPkg) {
		return new File(DownloadPath.getPlugindir(sApplication, pluginPkg), PLUGIN_APK);
	}
}
