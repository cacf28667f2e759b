/*
 * Base screen for pages that need a login. onCreate locks the screen to portrait and checks the
 * session for "UserInfo". If there is none, it prompts the user, opens LoginActivity and finishes,
 * leaving isLoin false.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.model.UserModel;

/**
 * 用户 基类 用户不登录 不能查看的页面等
 * 
 */
public class UserActivity extends BaseActivity {

	UserBLL mUserBLL;
	private UserModel mUserModel;
	public int page = 1;
	public int rows = 20;
	public boolean isLoin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		mUserBLL = new UserBLL(this);
		if (session("UserInfo")!=null) {
			isLoin = true;
		}else{
			isLoin = false;
			toast("请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Caches the session user on the first call. While the session is empty it returns null and
	 * tries again on the next call.
	 */
	public UserModel getUserModel() {
		if(mUserModel == null){
			mUserModel = (UserModel) session("UserInfo");
		}
		return mUserModel;
	}

}
