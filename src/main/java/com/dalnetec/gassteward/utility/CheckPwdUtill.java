/*
 * Stores one password-type string in its own private preferences file through static methods;
 * getPwdType returns an empty string until savePwdType has run or after clearPwdType removes every
 * entry.
 */
package com.dalnetec.gassteward.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckPwdUtill {
	private static String DATA_INFO = "com.dalnetec.gassteward.activity.checkpwd";

	public static void savePwdType(Context mContext,String pwdType) {	
		SharedPreferences share=mContext.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=share.edit(); 
		editor.putString("checkpwd",pwdType);
		editor.commit();
	}
	
	public static String getPwdType(Context mContext){
		SharedPreferences sp=mContext.getSharedPreferences(DATA_INFO,Context.MODE_PRIVATE);
		return sp.getString("checkpwd","");
	}
	
	public static void clearPwdType(Context mContext) {	
		mContext.getSharedPreferences(DATA_INFO,Context.MODE_PRIVATE).edit().clear().commit();
	}


}
