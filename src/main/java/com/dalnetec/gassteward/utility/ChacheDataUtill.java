/*
 * Keeps one integer push state in a private SharedPreferences file, read and written through an
 * instance bound to a Context, while a static method wipes the whole file.
 */
package com.dalnetec.gassteward.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class ChacheDataUtill {
	private Context mContext;
	private static String DATA_INFO = "com.dalnetec.gassteward.ChacheDataUtill";

	public ChacheDataUtill(Context context){
		mContext=context;
	}
	
	 public  void savePushState(int pushState) {  
	        SharedPreferences.Editor editor=mContext.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE).edit();  
	        editor.putInt("pushState",pushState);  
	        editor.commit();  
	    }  
    
	    public  int getPushState() {  
	        SharedPreferences sp=mContext.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE);  
	        // Returns 1 when no state has been saved yet or after clearDate has run.
	        return sp.getInt("pushState",1);  
	    }  
	    public static void clearDate(Context mContext) {	
			mContext.getSharedPreferences(DATA_INFO,Context.MODE_PRIVATE).edit().clear().commit();
		}

}
