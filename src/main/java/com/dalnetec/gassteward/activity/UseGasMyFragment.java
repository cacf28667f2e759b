/*
 * Shows the account page inside UseGasMainActivity: the signed-in user's name and company, two
 * settings switches, rows that open other screens, and log-out and unbind actions. onCreateView
 * inflates the layout, caches the views and wires the listeners, and onStart re-reads the session
 * and the stored settings each time the page becomes visible. The switches write their new state
 * through the host's config and cache helpers and then ask the host to react. Both the log-out
 * button and the unbind row confirm in a dialog and then call unbound(), which sends the session's
 * access token to UserBLL and, on success, clears the session and opens the login screen.
 */
package com.dalnetec.gassteward.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.UserModel;

/**
 * 用气 主Activity 下 用来显示 用户 的信息
 *
 */
public class UseGasMyFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private UseGasMainActivity mUseGasMainActivity;
	private UserBLL mUserBLL;

	private Button btnLoginOut;
	private LinearLayout llUnbound;
	private Switch swShakeSharing;
	private Switch swPushState;

	private TextView tvUserName;
	private TextView tvCompanyName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_use_gas_my, container,
				false);
		// The cast ties this fragment to UseGasMainActivity; any other host activity throws a
		// ClassCastException here.
		mUseGasMainActivity = (UseGasMainActivity) getActivity();

		// initView must run first, because initEvent attaches listeners to the btnLoginOut and
		// llUnbound fields that initView fills.
		initView();
		initEvent();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs on every onStart, so returning from a login or another screen refreshes the
		// page.
		initUserInfo();
		updateView();
	}

	private void initView() {
		btnLoginOut = (Button) rootView.findViewById(R.id.btn_loginOut);
		llUnbound = (LinearLayout) rootView.findViewById(R.id.ll_unbound);
		tvUserName = (TextView) rootView.findViewById(R.id.tv_userName);
		tvCompanyName = (TextView) rootView.findViewById(R.id.tv_companyName);
		swShakeSharing = (Switch) rootView.findViewById(R.id.sw_shakeSharing);
		swPushState = (Switch) rootView.findViewById(R.id.sw_pushState);
	}

	private void updateView() {
		boolean isSswShakeSharing = mUseGasMainActivity.getConfigDataUtill()
				.getShakeSharingConfig();
		// setChecked is called only when the stored value and the switch differ. Because the
		// listeners from initEvent are already attached, a real change still fires them: for
		// example, if true is stored and the switch is unchecked, setChecked(true) saves true
		// again and calls regetConfigData.
		if ((isSswShakeSharing && !swShakeSharing.isChecked())
				|| (!isSswShakeSharing && swShakeSharing.isChecked())) {
			swShakeSharing.setChecked(isSswShakeSharing);
		}
		// The push state is kept as an int, and only 1 counts as on. A stored 0 or any other value
		// leaves the switch off.
		int pushState = mUseGasMainActivity.getChacheDataUtill()
				.getPushState();
		if ((pushState == 1 && !swPushState.isChecked())
				|| (pushState != 1 && swPushState.isChecked())) {
			swPushState.setChecked(pushState == 1 ? true : false);
		}
	}

	private void initUserInfo() {
		UserModel mUserModel = null;
		// The session entry "UserInfo" decides the logged-in state: a UserModel means logged in,
		// and null means logged out.
		if (mUseGasMainActivity.session("UserInfo") != null) {
			mUserModel = (UserModel) mUseGasMainActivity.session("UserInfo");
		}
		if (mUserModel != null) {
			btnLoginOut.setVisibility(View.VISIBLE);
			tvUserName.setText(mUserModel.getUserName());
			tvCompanyName.setText(mUserModel.getCompanyName());
			if (llUnbound.getVisibility() == View.GONE) {
				llUnbound.setVisibility(View.VISIBLE);
			}
		} else {
			btnLoginOut.setVisibility(View.GONE);
			// When logged out, a placeholder name is shown, the company is blanked, and the
			// log-out button and unbind row are hidden.
			tvUserName.setText("未登录");
			tvCompanyName.setText("");
			if (llUnbound.getVisibility() == View.VISIBLE) {
				llUnbound.setVisibility(View.GONE);
			}
		}
	}

	private void initEvent() {

		rootView.findViewById(R.id.ll_AboutWeActivity)
				.setOnClickListener(this);
		rootView.findViewById(R.id.ll_help).setOnClickListener(this);
		rootView.findViewById(R.id.ll_MsgListActivity)
				.setOnClickListener(this);
		rootView.findViewById(R.id.ll_AttentionListActivity)
				.setOnClickListener(this);
		rootView.findViewById(R.id.ll_UpdatePwdActivity)
				.setOnClickListener(this);
		rootView.findViewById(R.id.btn_loginOut).setOnClickListener(this);
		rootView.findViewById(R.id.ll_StaticsUnitSwitchActivity)
				.setOnClickListener(this);

		btnLoginOut.setOnClickListener(this);
		llUnbound.setOnClickListener(this);
		// Toggling saves the new value, and the host then reloads its config so the change takes
		// effect without a restart.
		swShakeSharing
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mUseGasMainActivity.getConfigDataUtill()
								.saveShakeSharingConfig(isChecked);
						mUseGasMainActivity.regetConfigData();
					}
				});

		// Saves 1 for on and 0 for off, and calls the host's StartService in both cases.
		swPushState
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mUseGasMainActivity.getChacheDataUtill().savePushState(
								isChecked ? 1 : 0);
						mUseGasMainActivity.StartService();
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the id of the tapped view. Each id is registered in initEvent.
		switch (v.getId()) {
		case R.id.ll_UpdatePwdActivity:
			intent = new Intent(getActivity(), UpdatePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_AttentionListActivity:
			intent = new Intent(getActivity(), AttentionListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_MsgListActivity:
			intent = new Intent(getActivity(), MsgListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_AboutWeActivity:
			intent = new Intent(getActivity(), AboutWeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_help:
			// The url, title and desc extras are the keys that WebViewActivity reads in its
			// onCreate.
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", getString(R.string.use_gas_help_url));
			intent.putExtra("title", "帮助中心");
			intent.putExtra("desc", "帮助中心");
			getActivity().startActivity(intent);
			break;
		// Unbind and log-out show different dialog messages, but both confirm buttons call the
		// same unbound().
		case R.id.ll_unbound:
			new AlertDialog.Builder(getActivity()).setTitle("系统提示")
					.setMessage("确定要退出登录并解除手机绑定吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							unbound();
						}
					})
					.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.btn_loginOut:
			new AlertDialog.Builder(getActivity()).setTitle("系统提示")
					.setMessage("确定要退出登录吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							unbound();
						}
					})
					.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.ll_StaticsUnitSwitchActivity:
			intent = new Intent(getActivity(), StaticsUnitSwitchActivity.class);
			// These two flags configure the unit-switch screen, which is started with request code
			// 1.
			intent.putExtra("isShowFlow", true);
			intent.putExtra("isShowLevel", false);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * If the session holds no user, the unbind row is only hidden. Otherwise a UserBLL is created
	 * on first use and reused, and the server call runs with the stored access token.
	 */
	private void unbound() {
		UserModel mUserModel = null;
		if (mUseGasMainActivity.session("UserInfo") != null) {
			mUserModel = (UserModel) mUseGasMainActivity.session("UserInfo");
		}
		if (mUserModel == null) {
			llUnbound.setVisibility(View.GONE);
		} else {
			if (mUserBLL == null) {
				mUserBLL = new UserBLL(getActivity());
			}
			mUserBLL.unbound(mUserModel.getAccessToken(),
					new ActionCallbackListener<Boolean>() {
						@Override
						public void onSuccess(Boolean data) {
							toast("解绑成功");
							// On success the session entry is cleared and UserBLL.loginOut runs
							// before the screen changes, so the login screen starts with no user.
							mUseGasMainActivity.session("UserInfo", null);
							mUserBLL.loginOut();
							// The callback can arrive after the fragment has detached, so
							// navigation is skipped when there is no activity.
							if (getActivity() == null)
								return;
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
							getActivity().finish();
						}

						@Override
						public void onNetError(int errorCode, String message) {
							toast(message);
						}

						@Override
						public void onFailure(String data) {
							toast(data);
						}
					});
		}
	}

	private void toast(String msg) {
		// Without an attached activity there is no Context for the toast, so the message is
		// dropped.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

}
