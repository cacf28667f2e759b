/*
 * Forwards analytics events and error reports to Umeng's MobclickAgent through the static context,
 * and silently drops them until that field is set.
 */
package com.dalnetec.gassteward.utility;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengUtility {
	public static Context context = null;
	
	public static void onEvent(String ForwardID){
		if (null != context) {
			MobclickAgent.onEvent(context, ForwardID);
		} 
	}
	
	public static void reportError(String ForwardID){
		if (null != context) {
			MobclickAgent.reportError(context, ForwardID);
		} 
	}
}
