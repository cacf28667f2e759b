/*
 * Shows the alarm-update layout as a plain Activity with no logic and no login check.
 */
package com.dalnetec.gassteward.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalnetec.gassteward.R;

/**
 * 报警信息更新
 */
public class AlarmUpdateInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_update_info);
		
	}
	
}
