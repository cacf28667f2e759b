/*
 * Hosts the signed-in home screen: one container whose fragment is switched by three bottom tabs,
 * plus push registration. onCreate checks isLoin from UserActivity. When it is set, onCreate sets
 * up push, binds the tab views, creates the three fragments once and shows the home one. Otherwise
 * it shows a toast, starts LoginActivity and finishes. onClick swaps the fragment and calls
 * setTag, which restyles the tabs and records the current tab in tagP so that tapping the open tab
 * again does nothing.
 */
package com.dalnetec.gassteward.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.utility.ChacheDataUtill;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.utility.PushUtil;
import com.dalnetec.gassteward.utility.ServiceUrlUtility;

import java.util.HashSet;
import java.util.Set;

public class MainActivity extends UserActivity implements OnClickListener {

	/**
	 * The three fragments are created once in onCreate and reused on every tab switch, so each
	 * replace reattaches the same instance.
	 */
	private HomeFragment mHomeFragment;
	private ConsoleFragment mConsoleFragment;
	private MyFragment mMyFragment;
	private FragmentManager fragmentManager;
	// tag
	private ImageView imgTagHome, imgTagConsole, tvImgTagMy;
	private TextView tvTagHome, tvTagConsole, tvTagMy;

	/**
	 * Time of the last tap, whether accepted or ignored; it is seeded in onCreate, so a tap within
	 * 200ms of creation is dropped.
	 */
	private long clickTime;

	/**
	 * Id of the tab whose fragment is showing; it starts as home to match the fragment committed
	 * in onCreate, but setTag is not called there, so code does not set the tab icons and colours
	 * until the first switch.
	 */
	private int tagP = R.id.linear_tag_home;

	/**
	 * Created lazily by getChacheDataUtill.
	 */
	private ChacheDataUtill mChacheDataUtill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		clickTime = System.currentTimeMillis();

		// When isLoin is false, no views, fragments or fragmentManager are set up, and the
		// activity finishes right after starting LoginActivity.
		if (isLoin) {
			StartService();
			initView();
			initEvent();
			mHomeFragment = new HomeFragment();
			mConsoleFragment = new ConsoleFragment();
			mMyFragment = new MyFragment();
			fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// A plain commit is used here because onCreate runs before any state is saved.
			fragmentTransaction.replace(R.id.frame_layout_main, mHomeFragment);
			fragmentTransaction.commit();
		} else {
			toast("\u8bf7\u5148\u767b\u5f55");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		Log.d(getPackageName(), "onDestroy");
		// Drops the references to the fragments and manager so they are not kept after the
		// activity is gone.
		fragmentManager = null;
		mHomeFragment = null;
		mConsoleFragment = null;
		mMyFragment = null;
		super.onDestroy();
	}

	private void initView() {
		imgTagHome = (ImageView) findViewById(R.id.img_tag_home);
		tvTagHome = (TextView) findViewById(R.id.tv_tag_home);
		imgTagConsole = (ImageView) findViewById(R.id.img_tag_console);
		tvTagConsole = (TextView) findViewById(R.id.tv_tag_console);
		tvImgTagMy = (ImageView) findViewById(R.id.img_tag_my);
		tvTagMy = (TextView) findViewById(R.id.tv_tag_my);
	}

	private void initEvent() {
		findViewById(R.id.linear_tag_home).setOnClickListener(this);
		findViewById(R.id.linear_tag_console).setOnClickListener(this);
		findViewById(R.id.linear_tag_my).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// ignore taps that follow the previous one within 200ms
		if (System.currentTimeMillis() - clickTime < 200L) {
			// The clock also moves on ignored taps, so a steady run of fast taps stays ignored:
			// accepted at 0, then taps at 150 (150 < 200) and 300 (300 - 150 = 150 < 200) are both
			// dropped.
			clickTime = System.currentTimeMillis();
		} else {
			clickTime = System.currentTimeMillis();
			switch (v.getId()) {
			case R.id.linear_tag_home:
				// A tap on the tab already showing is skipped, so its fragment is never replaced
				// with itself.
				if (tagP != v.getId()) {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.frame_layout_main, mHomeFragment);
					// commitAllowingStateLoss lets a switch go through even after state was saved,
					// at the cost that such a switch may not survive a restore.
					fragmentTransaction.commitAllowingStateLoss();
					setTag(v.getId());
				}
				break;
			case R.id.linear_tag_console:
				if (tagP != v.getId()) {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.frame_layout_main, mConsoleFragment);
					fragmentTransaction.commitAllowingStateLoss();
					setTag(v.getId());
					// Analytics events are sent for the console and my tabs; the home tab sends
					// none.
					MobclickAgent.onEvent(getApplicationContext(), "main_console");
				}
				break;
			case R.id.linear_tag_my:
				if (tagP != v.getId()) {
					MobclickAgent.onEvent(getApplicationContext(), "main_my");
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.frame_layout_main, mMyFragment);
					fragmentTransaction.commitAllowingStateLoss();
					setTag(v.getId());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Any id that matches no tab leaves all three inactive but is still stored in tagP, so the
	 * next tap on any tab counts as a switch.
	 */
	public void setTag(int resId) {
		// reset all tags to the inactive style
		imgTagHome.setImageResource(R.drawable.main_bottom_home);
		tvTagHome.setTextColor(getResources().getColor(R.color.gray2));
		imgTagConsole.setImageResource(R.drawable.main_bottom_console);
		tvTagConsole.setTextColor(getResources().getColor(R.color.gray2));
		tvImgTagMy.setImageResource(R.drawable.main_bottom_my);
		tvTagMy.setTextColor(getResources().getColor(R.color.gray2));
		switch (resId) {
		case R.id.linear_tag_home:
			imgTagHome.setImageResource(R.drawable.main_bottom_home_active);
			tvTagHome.setTextColor(getResources().getColor(R.color.them));
			break;
		case R.id.linear_tag_console:
			imgTagConsole.setImageResource(R.drawable.main_bottom_console_active);
			tvTagConsole.setTextColor(getResources().getColor(R.color.them));
			break;
		case R.id.linear_tag_my:
			tvImgTagMy.setImageResource(R.drawable.main_bottom_my_active);
			tvTagMy.setTextColor(getResources().getColor(R.color.them));
			break;
		default:
			break;
		}
		tagP = resId;
	}

	/**
	 * A cached push state of 0 stops push and skips registration; any other value resumes push if
	 * it is stopped, then registers an alias and tags. For example, server tag "a" and user id 7
	 * give the alias "a_7".
	 */
	public void StartService() {
		if (getChacheDataUtill().getPushState() == 0) {
			JPushInterface.stopPush(getApplicationContext());
		} else {
			if (JPushInterface.isPushStopped(this)) {
				JPushInterface.resumePush(this);
			}
			String serviceTag = ServiceUrlUtility.getServerTag(getApplication()) + "_";
			JPushInterface.setAlias(this, serviceTag + getUserModel().getUserId(), new TagAliasCallback() {
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					switch (code) {
					// For code 6002 this callback only calls PushUtil.isConnected and ignores its
					// result; every other code is ignored.
					case 6002:
						PushUtil.isConnected(MainActivity.this.getApplicationContext());
						break;
					default:
						break;
					}
				}
			});
			// each role id becomes a push tag prefixed by the server tag
			Set<String> tags = new HashSet<String>();
			String roleId = getUserModel().getRoleId();
			// For example, roleId "3,5" with server tag "a" gives the tags "a_3" and "a_5", and
			// duplicate ids collapse in the set; if isEntly rejects roleId, an empty set is still
			// passed to setTags.
			if (MyUtils.isEntly(roleId)) {
				try {
					String[] arr = roleId.split(",");
					for (String str : arr) {
						tags.add(serviceTag + str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			JPushInterface.setTags(this, tags, new TagAliasCallback() {
				private String TAG = "jpush_tag";

				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					String logs;
					switch (code) {
					case 0:
						break;
					case 6002:
						logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
						Log.i(TAG, logs);
						// This only writes to the log; the result of isConnected decides whether
						// the extra no-network line is written.
						if (!PushUtil.isConnected(MainActivity.this.getApplicationContext())) {
							Log.i(TAG, "No network");
						}
						break;
					default:
						logs = "Failed with errorCode = " + code;
						Log.e(TAG, logs);
						break;
					}
				}
			});
		}
	}

	/**
	 * Builds one instance on first use with the application context and returns that same instance
	 * afterwards.
	 */
	public ChacheDataUtill getChacheDataUtill() {
		if (mChacheDataUtill == null) {
			mChacheDataUtill = new ChacheDataUtill(getApplicationContext());
		}
		return mChacheDataUtill;
	}
}
