/*
 * Looks up resource ids by name in the context's own package through Resources.getIdentifier, so
 * ids are resolved at runtime without the generated R class; 0 means not found.
 */
package com.obnerel.commonsurport.resource;

import android.content.Context;

/**
 * 按名字取资源id(包名为context的包名)，找不到返回0
 */
public class ResUtil {

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
