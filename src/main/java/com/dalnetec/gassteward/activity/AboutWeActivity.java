package com.dalnetec.gassteward.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.AppInfo;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutWeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_we);
		// The name comes from the layout (@string/app_name); the version is read from the
		// installed package, e.g. "V1.0".
		TextView tvVersionCode = (TextView) findViewById(R.id.tv_versionCode);
		tvVersionCode.setText("V" + AppInfo.GetVersionName(this));
	}

}
