package com.dalnetec.gassteward.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class DataUtillty {
	
	private static final String NET_DATA="NET_DATA";

	/**
	 * String store in the NET_DATA file, with f as the key and s as the value.
	 */
	public static void saveDate(Context mContext, String f , String s) {	
		SharedPreferences share=mContext.getSharedPreferences(NET_DATA,Context.MODE_PRIVATE);
		share.edit().putString(f, s).commit();
	}
	
	/**
	 * An unknown key gives "".
	 */
	public static String getDate(Context mContext,String f){
		SharedPreferences share=mContext.getSharedPreferences(NET_DATA,Context.MODE_PRIVATE);
		String s=share.getString(f, "");
		return s;
	}
	
	
	public static void clearDate(Context mContext) {	
		mContext.getSharedPreferences(NET_DATA,Context.MODE_PRIVATE).edit().clear().commit();
	}
	
}
