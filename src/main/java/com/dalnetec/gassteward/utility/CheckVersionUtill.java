/*
 * Persists one boolean flag in a private preferences file through static save, get and clear
 * methods, all using the same file name.
 */
package com.dalnetec.gassteward.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckVersionUtill {
	private static String DATA_INFO = "com.dalnetec.gassteward.activity.checkversion";

	public static void saveCheckVersion(Context mContext,boolean checkVersion) {
		SharedPreferences share=mContext.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=share.edit(); 
		editor.putBoolean("checkVersion",checkVersion);
		editor.commit();
	}
	
	public static boolean getCheckVersion(Context mContext){
		SharedPreferences sp=mContext.getSharedPreferences(DATA_INFO,Context.MODE_PRIVATE);
		// Reads false when nothing is stored, including right after clearDate.
		return sp.getBoolean("checkVersion",false);
	}
	
	public static void clearDate(Context mContext) {	
		mContext.getSharedPreferences(DATA_INFO,Context.MODE_PRIVATE).edit().clear().commit();
	}


}
