/*
 * Holds the shake-sharing setting as a boolean in a private preferences file, read and written
 * through an instance that keeps its Context, while a static method clears the file.
 */
package com.dalnetec.gassteward.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigDataUtill {
	private Context mContext;
	private static String DATA_INFO = "com.dalnetec.gassteward.activity.config";
	
	public ConfigDataUtill(Context context){
		 mContext=context;
	}
	


    public  void saveShakeSharingConfig(boolean shakeConfig) {  
        SharedPreferences.Editor editor=mContext.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE).edit();  
        editor.putBoolean("shakeSharingConfig",shakeConfig);  
        editor.commit();  
    }

	public  boolean getShakeSharingConfig() {	
		SharedPreferences sp=mContext.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE);	
		// Defaults to true, so the setting counts as on until false is saved, and again after
		// clearDate.
		return sp.getBoolean("shakeSharingConfig",true);
	}


	public static void clearDate(Context mContext) {	
		mContext.getSharedPreferences(DATA_INFO,Context.MODE_PRIVATE).edit().clear().commit();
	}

}
