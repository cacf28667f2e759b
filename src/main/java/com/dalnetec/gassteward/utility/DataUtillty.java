/*
 * Offers a generic string key-value store over the private NET_DATA preferences file: saveDate
 * writes synchronously with commit, getDate reads back, and clearDate removes every key.
 */
package com.dalnetec.gassteward.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class DataUtillty {
	
	private static final String NET_DATA="NET_DATA";

	/**
	 * String store in the NET_DATA file, value saved under key.
	 */
	public static void saveDate(Context mContext, String key , String value) {	
		SharedPreferences share=mContext.getSharedPreferences(NET_DATA,Context.MODE_PRIVATE);
		share.edit().putString(key, value).commit();
	}
	
	public static String getDate(Context mContext,String key){
		SharedPreferences share=mContext.getSharedPreferences(NET_DATA,Context.MODE_PRIVATE);
		// A key never saved and a key saved as the empty string look the same to callers.
		return share.getString(key, "");
	}
	
	
	public static void clearDate(Context mContext) {	
		mContext.getSharedPreferences(NET_DATA,Context.MODE_PRIVATE).edit().clear().commit();
	}
	
}
