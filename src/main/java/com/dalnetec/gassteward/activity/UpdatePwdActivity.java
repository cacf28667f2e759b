/*
 * Lets a logged-in user change their password. The submit row sends the user's access token with
 * the old and new passwords through UserBLL.updatePasswort, and shows a loading animation until a
 * callback answers. When the intent extra pwd equals uppwd, the change is required: both the
 * header back action and the back key are refused with a prompt. A successful change then clears
 * that flag through CheckPwdUtill.
 */
package com.dalnetec.gassteward.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.utility.CheckPwdUtill;
import com.dalnetec.gassteward.utility.MyUtils;

/**
 * 功能：修改密码
 */

public class UpdatePwdActivity extends UserActivity implements View.OnClickListener {

	private LinearLayout llLogin;
	private ImageView ivLogin;
	private TextView txtLogin;
	private TextView etOldPwd;
	private TextView etNewPwd;
	private AnimationDrawable drImgloading;
	/**
	 * Stays an empty string when the intent carries no pwd extra.
	 */
	private String pwd="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and listeners are set up only when isLoin is true.
		if (!isLoin) {
		} else {
			setContentView(R.layout.activity_update_pwd);
			initView();
			initEvent();
		}
	}

	private void initView() {
		this.setHeadTitle("修改密码");
		llLogin = (LinearLayout) findViewById(R.id.ll_login);
		txtLogin = (TextView) findViewById(R.id.btn_login);
		ivLogin = (ImageView) findViewById(R.id.iv_login);
		etOldPwd = (TextView) findViewById(R.id.et_oldPwd);
		etNewPwd = (TextView) findViewById(R.id.et_newPwd);
		if(getIntent().getExtras() != null&&getIntent().getExtras().containsKey("pwd")){
			pwd= getIntent().getExtras().getString("pwd");
		}
		
	}

	private void initEvent() {
		llLogin.setOnClickListener(this);
	}

	@Override
	public void _bank(View v) {
		// 必须修改密码时不允许返回
		if(pwd.equals("uppwd"))
			this.toast("请修改密码");
		else
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_login:
			updatePwd();
			break;
		default:
			break;
		}
	}

	/**
	 * Both fields must pass MyUtils.isEntly before any request is sent, and the old password is
	 * checked first.
	 */
	private void updatePwd() {
		// 修改密码提交
		if (!MyUtils.isEntly(etOldPwd.getText().toString())) {
			toast("请输入原密码");
		} else if (!MyUtils.isEntly(etNewPwd.getText().toString())) {
			toast("请输入新密码");
		} else {
			if (mUserBLL == null)
				mUserBLL = new UserBLL(this);
			if (drImgloading == null) {
				drImgloading = (AnimationDrawable) ContextCompat.getDrawable(
						this, R.anim.imgloading);
			}
			txtLogin.setText("修改中...");
			ivLogin.setImageDrawable(drImgloading);
			drImgloading.start();
			// The row stays disabled while the request runs, so more taps cannot send it again
			// until resetLoginState re-enables it.
			llLogin.setEnabled(false);
			mUserBLL.updatePasswort(getUserModel().getAccessToken(),etOldPwd.getText()
					.toString(), etNewPwd.getText().toString(),new ActionCallbackListener<Boolean>() {

						@Override
						public void onSuccess(Boolean data) {
									if(pwd.equals("uppwd"))
										CheckPwdUtill.clearPwdType(UpdatePwdActivity.this);
									toast("修改成功");
									finish();
						}

						@Override
						public void onNetError(int errorCode, String message) {
							toast(message);
							// Only the failure paths restore the submit row, because success
							// finishes the screen.
							resetLoginState();
						}
						
						@Override
						public void onFailure(String message) {
							toast(message);
							resetLoginState();
						}
					});
		}
	}

	/**
	 * Called only from the request callbacks, after updatePwd has created drImgloading, so the
	 * stop call has a drawable to act on.
	 */
	private void resetLoginState() {
		drImgloading.stop();
		ivLogin.setImageDrawable(null);
		txtLogin.setText("提交");
		llLogin.setEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is always consumed by returning true, whether or not the screen finishes.
		// Other keys go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// 必须修改密码时不允许返回
			if(pwd.equals("uppwd"))
				this.toast("请修改密码");
			else
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
