package com.drararia.loadcore;

import com.plugin.core.PluginApplication;

/**
 * 应用基类: 由 PluginApplication 在 attachBaseContext 时初始化插件加载器，之后可用 LoadManager 取插件的类和 Context
 */
public class CustomApplication extends PluginApplication {
}
