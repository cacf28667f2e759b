/*
 * Main screen for a logged-in user, switching among monitoring, statistics and my fragments from a
 * bottom bar with three tabs. A user who is not logged in is sent to LoginActivity and this screen
 * finishes. Otherwise StartService registers the device with JPush, or stops push when the cached
 * push state is 0, and the monitoring fragment is shown first. A tab click replaces the fragment
 * in frame_layout_main and setTag recolors the bar. tagP records the current tab, so a repeat
 * click on it does nothing.
 */
package com.dalnetec.gassteward.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.utility.ChacheDataUtill;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.utility.PushUtil;
import com.dalnetec.gassteward.utility.ServiceUrlUtility;

import java.util.HashSet;
import java.util.Set;

public class UseGasMainActivity extends UserActivity implements
		View.OnClickListener {
	/**
	 * Set in onCreate and otherwise only when onClick drops a click. A click is dropped when it
	 * comes within 200 ms of the latest of these moments.
	 */
	private long clickTime;
	/**
	 * Starts on the monitoring tab to match the fragment that onCreate shows first.
	 */
	private int tagP = R.id.linear_tag_monitoring;
	private ImageView imgTagMonitoring;
	private TextView tvTagMonitoring;
	private ImageView imgTagStatistical;
	private TextView tvTagStatistical;
	private ImageView tvImgTagMy;
	private TextView tvTagMy;
	private FragmentManager fragmentManager;
	private MonitoringFragment mMonitoringFragment;
	private StatisticalFragment mStatisticalFragment;
	private UseGasMyFragment mMyFragment;
	private ChacheDataUtill mChacheDataUtill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_use_gas_main);
		fragmentManager = getFragmentManager();
		 
		application = (MyApplication)getApplication();
		clickTime = System.currentTimeMillis();
		if (!isLoin) {
			toast("请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			StartService();
			initView();
			initEvent();
			// Each fragment is created once here, and the same instance is put back every time its
			// tab is chosen.
			mMonitoringFragment = new MonitoringFragment();
			mStatisticalFragment = new StatisticalFragment();
			mMyFragment = new UseGasMyFragment();
			fragmentManager = this.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.frame_layout_main,
					mMonitoringFragment);
			// commitAllowingStateLoss lets the transaction run even after the activity's state has
			// been saved, though the change is then not kept in that saved state.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private void initView() {
		imgTagMonitoring = (ImageView) findViewById(R.id.img_tag_monitoring);
		tvTagMonitoring = (TextView) findViewById(R.id.tv_tag_monitoring);

		imgTagStatistical = (ImageView) findViewById(R.id.img_tag_statistical);
		tvTagStatistical = (TextView) findViewById(R.id.tv_tag_statistical);

		tvImgTagMy = (ImageView) findViewById(R.id.img_tag_my);
		tvTagMy = (TextView) findViewById(R.id.tv_tag_my);
	}

	private void initEvent() {
		findViewById(R.id.linear_tag_monitoring).setOnClickListener(this);
		findViewById(R.id.linear_tag_statistical).setOnClickListener(this);
		findViewById(R.id.linear_tag_my).setOnClickListener(this);
	}

	/**
	 * All three tabs are first reset to their gray icons and text, then the one matching resId is
	 * highlighted. An id matching no tab leaves all three gray but is still stored in tagP.
	 */
	public void setTag(int resId) {
		imgTagMonitoring.setImageResource(R.drawable.use_gas_main_monitoring);
		tvTagMonitoring.setTextColor(getResources().getColor(R.color.gray2));
		imgTagStatistical.setImageResource(R.drawable.use_gas_main_statistical);
		tvTagStatistical.setTextColor(getResources().getColor(R.color.gray2));
		tvImgTagMy.setImageResource(R.drawable.main_bottom_my);
		tvTagMy.setTextColor(getResources().getColor(R.color.gray2));
		switch (resId) {
		case R.id.linear_tag_my:
			tvImgTagMy.setImageResource(R.drawable.main_bottom_my_active);
			tvTagMy.setTextColor(getResources().getColor(R.color.them));
			break;
		case R.id.linear_tag_monitoring:
			imgTagMonitoring
					.setImageResource(R.drawable.use_gas_main_monitoring_active);
			tvTagMonitoring.setTextColor(getResources().getColor(R.color.them));
			break;
		case R.id.linear_tag_statistical:
			imgTagStatistical
					.setImageResource(R.drawable.use_gas_main_statistical_active);
			tvTagStatistical.setTextColor(getResources().getColor(R.color.them));
			break;

		default:
			break;
		}
		tagP = resId;
	}

	@Override
	public void onClick(View v) {
		// Example: with clickTime at 1000 ms, a click at 1150 is dropped and moves clickTime to
		// 1150. A click at 1500 is 350 ms later and goes through, and clickTime stays at 1150.
		if (System.currentTimeMillis() - clickTime < 200) {
			clickTime = System.currentTimeMillis();
			return;
		}
		FragmentTransaction fragmentTransaction;
		switch (v.getId()) {
		case R.id.linear_tag_my:
			// A click on the tab already shown is ignored, so its fragment is not replaced with
			// itself.
			if (tagP != v.getId()) {
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.frame_layout_main, mMyFragment);
				fragmentTransaction.commitAllowingStateLoss();
				setTag(v.getId());
			}
			break;

		case R.id.linear_tag_monitoring:
			if (tagP != v.getId()) {
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.frame_layout_main,
						mMonitoringFragment);
				fragmentTransaction.commitAllowingStateLoss();
				setTag(v.getId());
			}
			break;
		case R.id.linear_tag_statistical:
			if (tagP != v.getId()) {
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.frame_layout_main,
						mStatisticalFragment);
				fragmentTransaction.commitAllowingStateLoss();
				setTag(v.getId());
			}
			break;
		default:
			break;
		}
	}

	public void StartService() {
		// A cached push state of 0 turns push off and skips alias and tag setup. Any other value
		// resumes push if it was stopped and registers the device again.
		if (getChacheDataUtill().getPushState() == 0) {
			JPushInterface.stopPush(getApplicationContext());
		} else {
			if (JPushInterface.isPushStopped(this)) {
				JPushInterface.resumePush(this);
			}
			// The alias and the tags share the prefix serverTag_. For example, server tag s1, user
			// id 42 and roleId 3,5 give alias s1_42 and tags s1_3 and s1_5.
			String serviceTag = ServiceUrlUtility
					.getServerTag(getApplication());
			serviceTag += "_";
			// 别名为 服务器标识_用户ID
			JPushInterface
					.setAlias(this, serviceTag + getUserModel().getUserId(), new TagAliasCallback() {
						@Override
						public void gotResult(int code, String alias,
								Set<String> tags) {
							switch (code) {
							case 0:
								break;
							case 6002:
								if (PushUtil
										.isConnected(getApplicationContext())) {
								} else {
								}
								break;

							default:
								String logs = "Failed with errorCode = " + code;
							}
						}
					});
			Set<String> tags = new HashSet<String>();
			String roleId = getUserModel().getRoleId();
			// When roleId fails MyUtils.isEntly, tags stays empty and setTags is still called with
			// the empty set.
			if (MyUtils.isEntly(roleId)) {
				String[] arr = null;
				try {
					arr = roleId.split(",");
					for (String str : arr) {
						tags.add(serviceTag + str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Result codes other than 0 are only logged. Code 6002 is logged as a timeout, with a
			// second line when PushUtil reports no connection, and other codes are logged as
			// errors.
			JPushInterface.setTags(this, tags, new TagAliasCallback() {
				private String TAG="jpush_tag";
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					String logs;
					switch (code) {
					case 0:
						break;
					case 6002:
						logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
						Log.i(TAG, logs);
						if (PushUtil.isConnected(getApplicationContext())) {
						} else {
							Log.i(TAG, "No network");
						}
						break;

					default:
						logs = "Failed with errorCode = " + code;
						Log.e(TAG, logs);
					}
				}
			});
		}
	}

	/**
	 * Created on first use with the application context and then kept for the life of the
	 * activity.
	 */
	public ChacheDataUtill getChacheDataUtill() {
		if (mChacheDataUtill == null)
			mChacheDataUtill = new ChacheDataUtill(getApplicationContext());
		return mChacheDataUtill;
	}

}
