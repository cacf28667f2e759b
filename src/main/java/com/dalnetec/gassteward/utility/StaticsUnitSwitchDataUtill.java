/*
 * Remembers two integer unit choices, one for flow and one for level, in a private preferences
 * file through an instance that holds a Context; a static method empties the file so both choices
 * return to their defaults.
 */
package com.dalnetec.gassteward.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class StaticsUnitSwitchDataUtill {
	private Context mContext;
	private static String DATA_INFO = "com.dalnetec.gassteward.activity.statics.unit";
	
	public StaticsUnitSwitchDataUtill(Context context){
		 mContext=context;
	}
	
	public  void saveFlowUnit(int flowUnit) {  
        SharedPreferences.Editor editor=mContext.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE).edit();  
        editor.putInt("flowUnit",flowUnit);  
        editor.commit();  
    }  
      
    public  int getFlowUnit() {  
        SharedPreferences sp=mContext.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE);  
        // Returns 0 until a flow unit is saved.
        return sp.getInt("flowUnit",0);  
    }
    
    public  void saveLevelUnit(int levelUnit) {  
        SharedPreferences.Editor editor=mContext.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE).edit();  
        editor.putInt("levelUnit",levelUnit);  
        editor.commit();  
    }  
      
    public  int getLevelUnit() {  
        SharedPreferences sp=mContext.getSharedPreferences(DATA_INFO, Context.MODE_PRIVATE);  
        // Level defaults to 1, unlike flow, so the two settings start from different values after
        // clearDate.
        return sp.getInt("levelUnit",1);  
    }

	public static void clearDate(Context mContext) {	
		mContext.getSharedPreferences(DATA_INFO,Context.MODE_PRIVATE).edit().clear().commit();
	}

}
