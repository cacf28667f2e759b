/*
 * Shows the signed-in user's name, company and logo, two setting switches and rows that open other
 * screens, all inside a MainActivity host. onCreateView inflates the layout and wires the views;
 * onStart then reads the host's "UserInfo" session and the stored settings, so the screen is
 * refreshed each time it becomes visible. Each switch writes its state back through the host's
 * data helpers and tells the host to react. The unbind row and the logout button each ask for
 * confirmation and then call unbound(), which sends the request through UserBLL and, on success,
 * sends the user to LoginActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.UserModel;
import com.dalnetec.gassteward.utility.ServiceUrlUtility;

public class MyFragment extends Fragment implements View.OnClickListener {
	private MainActivity mMainActivity;
	private View rootView;
	private Button btnLoginOut;
	private LinearLayout llUnbound;
	private TextView tvUserName;
	private TextView tvCompanyName;
	private Switch swShakeSharing;
	private Switch swPushState;
	private ImageView ivLogo;
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my, container, false);
		// The host must be a MainActivity, since the cast throws otherwise; every session and
		// settings call below goes through it.
		mMainActivity = ((MainActivity) getActivity());
		// initView must run before initEvent, because initEvent attaches listeners to the fields
		// that initView fills.
		initView();
		initEvent();
		return rootView;
	}

	/**
	 * Created on the first call to unbound() and reused after that.
	 */
	private UserBLL mUserBLL;
	@Override
	public void onStart() {
		super.onStart();
		// This runs in onStart rather than onCreateView, so returning from another screen, such as
		// after a password change or logout, picks up the current session and settings.
		initUserInfo();
		updateView();
	}

	private void updateView() {
		// setChecked only runs when the stored value and the switch disagree. When it does run,
		// the listener attached in initEvent fires and writes the same value back, and then
		// regetConfigData is called.
		boolean isSswShakeSharing =mMainActivity.getConfigDataUtill().getShakeSharingConfig();
		if(isSswShakeSharing&&!swShakeSharing.isChecked()||!isSswShakeSharing&&swShakeSharing.isChecked()){
			swShakeSharing.setChecked(isSswShakeSharing);
		}
		int pushState =mMainActivity.getChacheDataUtill().getPushState();
		// Only a stored value of 1 means on; 0, or any other number such as 2, leaves the switch
		// unchecked.
		if(pushState==1&&!swPushState.isChecked()||pushState!=1&&swPushState.isChecked()){
			swPushState.setChecked((pushState==1)?true:false);
		}
	}

	private void initView() {
		btnLoginOut=(Button)rootView.findViewById(R.id.btn_loginOut);
		llUnbound=(LinearLayout)rootView.findViewById(R.id.ll_unbound);
		tvUserName=(TextView)rootView.findViewById(R.id.tv_userName);
		tvCompanyName=(TextView)rootView.findViewById(R.id.tv_companyName);
		swShakeSharing=(Switch)rootView.findViewById(R.id.sw_shakeSharing);
		swPushState=(Switch)rootView.findViewById(R.id.sw_pushState);
		ivLogo=(ImageView)rootView.findViewById(R.id.iv_logo);
	}
	
	private void initUserInfo() {
		// 用户信息
		UserModel mUserModel = (mMainActivity.session("UserInfo")!=null)?(UserModel) mMainActivity.session("UserInfo"):null;
		if(mUserModel!=null){
			btnLoginOut.setVisibility(View.VISIBLE);
			tvUserName.setText(mUserModel.getUserName());
			tvCompanyName.setText(mUserModel.getCompanyName());
			if(llUnbound.getVisibility()==View.GONE){
				llUnbound.setVisibility(View.VISIBLE);
			}
			// The logo is only loaded for a non-null, non-empty URL; otherwise ivLogo keeps
			// whatever it already shows.
			String logoUrl=ServiceUrlUtility.getLogoUrl(getActivity());
			if(null != logoUrl && !"".equals(logoUrl)){
			Picasso.with(getActivity()).load(logoUrl).into(ivLogo);
			}
		}else{
			// In the signed-out branch the logout button and the unbind row are hidden, so neither
			// can start unbound().
			btnLoginOut.setVisibility(View.GONE);
			tvUserName.setText("未登录");
			tvCompanyName.setText("");
			if(llUnbound.getVisibility()==View.VISIBLE){
				llUnbound.setVisibility(View.GONE);
			}
		}
	}
	
	private void initEvent() {
		rootView.findViewById(R.id.ll_AboutWeActivity).setOnClickListener(this);
		rootView.findViewById(R.id.ll_help).setOnClickListener(this);
		rootView.findViewById(R.id.ll_MsgListActivity).setOnClickListener(this);
		rootView.findViewById(R.id.ll_AttentionListActivity).setOnClickListener(this);
		rootView.findViewById(R.id.ll_UpdatePwdActivity).setOnClickListener(this);
		rootView.findViewById(R.id.btn_loginOut).setOnClickListener(this);
		rootView.findViewById(R.id.ll_StaticsUnitSwitchActivity).setOnClickListener(this);
		btnLoginOut.setOnClickListener(this);
		llUnbound.setOnClickListener(this);
		swShakeSharing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The value is saved first, so that regetConfigData reloads the new value in the
				// host.
				mMainActivity.getConfigDataUtill().saveShakeSharingConfig(isChecked);
				mMainActivity.regetConfigData();
			}
		});
		swPushState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The switch is stored as 1 or 0, which matches the pushState==1 test in
				// updateView; StartService then runs with the new setting.
				mMainActivity.getChacheDataUtill().savePushState(isChecked?1:0);
				mMainActivity.StartService();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks on views whose ids are not listed here do nothing.
		switch (v.getId()) {
		case R.id.ll_AttentionListActivity:
			Intent AttentionListActivity = new Intent(getActivity(),AttentionListActivity.class);
			startActivity(AttentionListActivity);
			MobclickAgent.onEvent(getActivity(),"my_attention_list");
			break;
		case R.id.ll_MsgListActivity:
			Intent MsgListActivity = new Intent(getActivity(),MsgListActivity.class);
			startActivity(MsgListActivity);
			MobclickAgent.onEvent(getActivity(),"my_msg_list");
			break;
		case R.id.ll_StaticsUnitSwitchActivity:
			Intent StaticsUnitSwitchActivity = new Intent(getActivity(),StaticsUnitSwitchActivity.class);
			// Both extras ask the unit screen to offer flow and level units; it is started with
			// request code 1.
			StaticsUnitSwitchActivity.putExtra("isShowFlow", true);
			StaticsUnitSwitchActivity.putExtra("isShowLevel", true);
			startActivityForResult(StaticsUnitSwitchActivity, 1);
			MobclickAgent.onEvent(getActivity(),"my_statics_unit_switch");
			break;	
		case R.id.ll_UpdatePwdActivity:
			Intent UpdatePwdActivity = new Intent(getActivity(),UpdatePwdActivity.class);
			startActivity(UpdatePwdActivity);
			MobclickAgent.onEvent(getActivity(),"my_update_pwd");
			break;
		case R.id.ll_help:
			Intent intent = new Intent(getActivity(),WebViewActivity.class);
			// The help page URL comes from a string resource and opens in WebViewActivity, started
			// through the host activity.
			intent.putExtra("url", getString(R.string.help_url));
			intent.putExtra("title", "帮助中心");
			intent.putExtra("desc", "帮助中心");
			getActivity().startActivity(intent);
			MobclickAgent.onEvent(getActivity(),"my_help");
			break;
		case R.id.ll_AboutWeActivity:
			Intent AboutWeActivity = new Intent(getActivity(),AboutWeActivity.class);
			startActivity(AboutWeActivity);
			MobclickAgent.onEvent(getActivity(),"my_about_we");
			break;
		case R.id.ll_unbound:
			// The event is logged as soon as the row is tapped, even if the dialog is then
			// cancelled.
			MobclickAgent.onEvent(getActivity(),"my_unbound");
			new AlertDialog.Builder(getActivity()).setTitle("解除绑定").setMessage("是否解除该账号与手机的绑定？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					unbound();
				}
			}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			
			break;
		case R.id.btn_loginOut:
			// Confirming logout calls the same unbound() as the unbind row, so logging out also
			// sends the unbind request.
			new AlertDialog.Builder(getActivity()).setTitle("退出登录").setMessage("确定要退出登录吗？")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							unbound();
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		}
	}
	/**
	 * Unbinds with the session's access token. With no session it only hides the row. On success
	 * it clears the session, calls loginOut and, while still attached, replaces the host with
	 * LoginActivity. On errors it only shows a toast and keeps the session.
	 */
	private void unbound() {
		// Reads the same "UserInfo" session entry as initUserInfo; the token sent with the request
		// comes from it.
		UserModel mUserModel = (mMainActivity.session("UserInfo")!=null)?(UserModel) mMainActivity.session("UserInfo"):null;
		if (null == mUserModel)
			{llUnbound.setVisibility(View.GONE);
			return;}
		if(mUserBLL==null){
			// Built with the host activity; unbound() only reaches here while a session exists.
			mUserBLL=new UserBLL(getActivity());
		}
		mUserBLL.unbound(mUserModel.getAccessToken(),new ActionCallbackListener<Boolean>() {
			@Override
			public void onSuccess(Boolean data) {
				toast("解绑成功");
				mMainActivity.session("UserInfo",null);
				mUserBLL.loginOut();
				// Skipped while detached, as in toast().
				if (getActivity() == null)
					return;
				 // Finishing the host removes it from the back stack, so pressing back from
				 // LoginActivity does not return to this screen.
				 Intent LoginActivity=new Intent(getActivity(), LoginActivity.class);
				 startActivity(LoginActivity);
				 getActivity().finish();
			}
			@Override
			public void onNetError(int intErrorCode, String strErrorMessage) {
				// Network errors and server failures both only show the message, so the user stays
				// signed in and can retry.
				toast(strErrorMessage);
			}

			@Override
			public void onFailure(String strErrorMessage) {
				toast(strErrorMessage);
			}
		});
	}


	private void toast(String msg) {
		// Callbacks can arrive after the fragment has detached, when getActivity() returns null;
		// in that case the message is dropped.
		if (getActivity() != null)
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
