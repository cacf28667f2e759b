/*
 * Handles JPush broadcasts by branching on the intent action. Registration, custom-message,
 * notification-received, rich-push and connection events are logged, and a custom message is also
 * passed to processCustomMessage. When the user opens a notification, the msgType field of the
 * JSON extra picks which screen to start. The application object is then flagged as launched from
 * a push, and the original extras are forwarded to that screen. A private helper turns a bundle
 * into a readable multi-line string, expanding the JSON extra key by key.
 */
package com.dalnetec.gassteward.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.activity.AlarmListActivity;
import com.dalnetec.gassteward.activity.DeviceDetailedActivity;
import com.dalnetec.gassteward.activity.HelloActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch except CONNECTION reads its data from this bundle; CONNECTION reads its
		// flag straight from the intent.
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
						.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString("cn.jpush.android.MESSAGE"));
			processCustomMessage(context, bundle);

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

	        // Stays null when the extra cannot be parsed as JSON or msgType matches none of the
	        // cases, and then no activity is started.
	        Intent i = null;
	        try {
	            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
	            
	            switch(MyUtils.getInt(json, "msgType")){
	            case 0:
		            i = new Intent(context, HelloActivity.class);
		            // NEW_TASK is needed to start an activity from a non-activity Context such as
		            // a receiver; CLEAR_TOP also finishes activities above an existing
		            // HelloActivity in the task.
		            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		break;
	            case 1:
		            i = new Intent(context, AlarmListActivity.class);
		            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	break;
	            case 2:
		            i = new Intent(context, DeviceDetailedActivity.class);
		            i.putExtra("siteId", MyUtils.getString(json, "siteUseGasId"));
		            i.putExtra("siteName", MyUtils.getString(json, "siteUseGasName"));
		            // siteType is 0 when tType is exactly "site" and 1 for any other value.
		            i.putExtra("siteType", "site".equals(MyUtils.getString(json, "tType")) ? 0 : 1);
		            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	break;
	            }
	        } catch (JSONException e) {
	            Log.e(TAG, "Get message extra JSON error!");
	        }
	        
	        // The push flag on the application is set only when a target screen was chosen.
	        if (null != i) {
	        	((MyApplication) context.getApplicationContext()).setPush(true);
	            // Copies the whole JPush bundle, so the opened screen gets the raw JPush keys
	            // alongside the site fields set above.
	            i.putExtras(bundle);
	            context.startActivity(i);
	        }
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE",false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private String printBundle(Bundle bundle) {
		// NOTIFICATION_ID and CONNECTION_CHANGE are read with their typed getters, EXTRA is
		// expanded as JSON, and any other key is read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if(key.equals("cn.jpush.android.EXTRA")){
				// An empty EXTRA string is logged and skipped rather than parsed.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();
					
					// Each JSON field becomes one line tagged with the bundle key; for example, an
					// extra of {"msgType":1} gives "key:cn.jpush.android.EXTRA, value: [msgType -
					// 1]".
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A malformed EXTRA is logged and adds no lines to the result.
					Log.e(TAG, "Get message extra JSON error!");
				}
			
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}
}
