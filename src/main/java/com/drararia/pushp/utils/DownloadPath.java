/*
 * Chooses and creates the app's storage directories. It prefers a drararia folder on external
 * storage when that storage is mounted, and falls back to a private app directory otherwise.
 * getIconCacheFile recomputes its directory on every call, while getDownPath caches its first
 * result for the life of the process.
 */
package com.drararia.pushp.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DownloadPath {
	private static File mDownPath=null;
	
	public final static String mMainfoldName="drararia";
	public final static String mDownFoldName="downApk";
	public final static String mIconFoldName="icon";
	
	public static File getIconCacheFile(Context context){
		File path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = new File(Environment.getExternalStorageDirectory(),mMainfoldName+"/"+mIconFoldName );
		} else {
			path = new File(context.getDir(mMainfoldName, Context.MODE_PRIVATE), mIconFoldName);
		}
		if (!path.exists()) {
			path.mkdirs();
		}
		return path;
	}
	
	/**
	 * Synchronized so that concurrent first calls settle on one cached path. After caching, a
	 * later change in storage state has no effect.
	 */
	public static synchronized File getDownPath(Context context) {
		File path = null;
		if(mDownPath!=null){
			return mDownPath;
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = new File(Environment.getExternalStorageDirectory(),mMainfoldName+"/"+mDownFoldName );
		} else {
			path = new File(context.getDir(mMainfoldName, Context.MODE_PRIVATE), mDownFoldName);
		}
		if (!path.exists()) {
			path.mkdirs();
		}
		mDownPath=path;
		return path;
	}
	
	/**
	 * Only builds the path; unlike the other methods, it does not create the folder.
	 */
	public static File getPlugindir(Context context, String packageName) {
		File root = context.getDir("plugin_dir", Context.MODE_PRIVATE);
		return new File(root, packageName);
	}
}
