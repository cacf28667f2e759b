package com.dalnetec.gassteward.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PushUtil {

	/**
	 * True when the active network is connected. No context, no ConnectivityManager or a refused
	 * lookup all give false.
	 */
	public static boolean isConnected(Context context) {
		if (context == null) {
			return false;
		}
		try {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn == null) {
				return false;
			}
			NetworkInfo info = conn.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

}
