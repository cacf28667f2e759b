/*
 * Reads the running app's version name from PackageManager. A NameNotFoundException gives an empty
 * string instead of an exception.
 */
package com.dalnetec.gassteward.model;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppInfo {

	/**
	 * 获取当前应用的版本名称，取不到时返回空字符串
	 */
	public static String GetVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
