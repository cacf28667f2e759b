/*
 * Keeps the server base URL, and URLs built from it, in the private serverUrl preferences file,
 * each under its own key with a save and a get method. When nothing is stored, the getters fall
 * back to the server_url string resource. The base, fa and ycjk getters write that fallback back,
 * so later reads return the stored value. The download and logo getters return their default
 * without saving it. getServerTag derives a tag from the URL by stripping slashes and colons.
 */
package com.dalnetec.gassteward.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetec.gassteward.R;

public class ServiceUrlUtility {
	
	private static String SERVER_URL="serverUrl";

	public static void saveServerUrl(Context mContext,String serverUrl) {	
		SharedPreferences share=mContext.getSharedPreferences(SERVER_URL, Context.MODE_PRIVATE);
		share.edit().putString("server_url", serverUrl).commit();
	}
	
	public static String getServerUrl(Context mContext){
		SharedPreferences share=mContext.getSharedPreferences(SERVER_URL, Context.MODE_PRIVATE);
		String s=share.getString("server_url", "");
		
		// An explicitly saved empty string is treated like a missing value and replaced by the
		// resource default.
		if("".equals(s)){
			s=mContext.getString(R.string.server_url);
			
			saveServerUrl(mContext,s);
		}
		
		return s;
	}
	
	public static String getServerTag(Context mContext){
		SharedPreferences share=mContext.getSharedPreferences(SERVER_URL, Context.MODE_PRIVATE);
		String s=share.getString("server_url", "");
		
		if("".equals(s)){
			s=mContext.getString(R.string.server_url);
		}
		
		s=s.replace("/", "").replace(":", "");
		
		return s;
	}
	
	public static void saveAttachUrlFa(Context mContext,String attachUrl) {	
		SharedPreferences share=mContext.getSharedPreferences(SERVER_URL, Context.MODE_PRIVATE);
		share.edit().putString("attach_url_fa", attachUrl).commit();
	}
	
	public static String getAttachUrlFa(Context mContext){
		SharedPreferences share=mContext.getSharedPreferences(SERVER_URL, Context.MODE_PRIVATE);
		String s=share.getString("attach_url_fa", "");
		
		if("".equals(s)){
			// The default is built from the resource rather than the saved base URL. A base
			// changed through saveServerUrl therefore does not move this path unless the path is
			// saved as well.
			s=mContext.getString(R.string.server_url) + "upload/fa/";
			
			saveAttachUrlFa(mContext,s);
		}
		
		return s;
	}
	
	public static void saveAttachUrlYcjk(Context mContext,String attachUrl) {	
		SharedPreferences share=mContext.getSharedPreferences(SERVER_URL, Context.MODE_PRIVATE);
		share.edit().putString("attach_url_ycjk", attachUrl).commit();
	}
	
	public static String getAttachUrlYcjk(Context mContext){
		SharedPreferences share=mContext.getSharedPreferences(SERVER_URL, Context.MODE_PRIVATE);
		String s=share.getString("attach_url_ycjk", "");
		
		if("".equals(s)){
			// Same rule as the fa path: an empty stored value is rebuilt from the resource and
			// saved.
			s=mContext.getString(R.string.server_url) + "upload/handgas/";
			
			saveAttachUrlYcjk(mContext,s);
		}
		
		return s;
	}
	
	public static void saveDownloadUrl(Context mContext,String attachUrl) {	
		SharedPreferences share=mContext.getSharedPreferences(SERVER_URL, Context.MODE_PRIVATE);
		share.edit().putString("download_url", attachUrl).commit();
	}
	
	public static String getDownloadUrl(Context mContext){
		SharedPreferences share=mContext.getSharedPreferences(SERVER_URL, Context.MODE_PRIVATE);
		return share.getString("download_url",  mContext.getString(R.string.server_url) + "upload/apk/handgas.apk");
	}
	
	public static void saveLogoUrl(Context mContext,String attachUrl) {	
		SharedPreferences share=mContext.getSharedPreferences(SERVER_URL, Context.MODE_PRIVATE);
		share.edit().putString("logo_url", attachUrl).commit();
	}
	
	public static String getLogoUrl(Context mContext){
		SharedPreferences share=mContext.getSharedPreferences(SERVER_URL, Context.MODE_PRIVATE);
		return share.getString("logo_url",  mContext.getString(R.string.server_url));
	}

}
