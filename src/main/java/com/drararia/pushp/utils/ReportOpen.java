/*
 * Records an app-open event by passing a map of package name, app name, type, timestamp and action
 * to saveOpen in the com.drararia.push plugin. The plugin class is loaded by name and invoked by
 * reflection with the plugin's own context. If the plugin is not installed, only an error is
 * logged.
 */
package com.drararia.pushp.utils;

import android.content.Context;

import cc.appmaker.A281.R;

import com.drararia.loadcore.LoadManager;
import com.plugin.core.PluginLoader;
import com.plugin.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReportOpen {
	
	public static void reportOpen(Context context){
		Map<String, Object> params=new HashMap<String,Object>();
		params.put("packageName", context.getPackageName());
		params.put("name", context.getResources().getString(R.string.app_name));
		params.put("type", 1);
		params.put("time", System.currentTimeMillis());
		params.put("action", 4);
		if(PluginLoader.isInstalled("com.drararia.push")){
			try {
				Class<?> claz=LoadManager.loadClass("com.drararia.push", "com.drararia.push.actionlistener.ActionListenerManager");
				Context pluginContext=LoadManager.getPluginContext("com.drararia.push");
				Method method=claz.getMethod("saveOpen", Context.class,Map.class);
				// The null receiver means saveOpen is invoked as a static method. Any reflection
				// or plugin failure is printed and swallowed.
				method.invoke(null, pluginContext,params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			LogUtil.e("未安装插件com.drararia.push");
		}
	}

}
