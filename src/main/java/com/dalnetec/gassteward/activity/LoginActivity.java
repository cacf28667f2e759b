/*
 * Login screen that validates the account and password, calls UserBLL.logon and routes the user by
 * company type. While a request runs, the login view shows a loading animation and is disabled;
 * resetLoginState undoes this after success, network error or failure. On success, the user and
 * menus are put into the session and also stored through UserBLL before the next screen opens. The
 * screen is portrait only, stops push delivery if it is running, prefills the last account and
 * links to a server-switch screen.
 */
package com.dalnetec.gassteward.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.ActionCallbackModel;
import com.dalnetec.gassteward.model.AppInfo;
import com.dalnetec.gassteward.model.HomeMenuModel;
import com.dalnetec.gassteward.model.UserModel;
import com.dalnetec.gassteward.utility.MyUtils;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llLogin;
    private TextView txtLogin;
    private ImageView ivLogin;
    private EditText txtAccount;
    private EditText txtPwd;
    private UserBLL mUserBLL;
    private TextView tvVersionCode;
    private AnimationDrawable drImgloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);
        // Push is stopped only when it is not already stopped, so creating this screen leaves push
        // delivery off.
        if (!JPushInterface.isPushStopped(this)) {//没有停止推送
            JPushInterface.stopPush(this);
        }
        initView();
        initEvent();
    }

    private void initView() {
        llLogin = (LinearLayout) findViewById(R.id.ll_login);
        txtLogin = (TextView) findViewById(R.id.btn_login);
        ivLogin = (ImageView) findViewById(R.id.iv_login);
        txtAccount = (EditText) findViewById(R.id.login_acc);
        txtPwd = (EditText) findViewById(R.id.login_pwd);
        tvVersionCode = (TextView) findViewById(R.id.tv_versionCode);
        tvVersionCode.setText("V" + AppInfo.GetVersionName(LoginActivity.this));

        if (mUserBLL == null) {
            mUserBLL = new UserBLL(this);
        }
        // The account is prefilled with what UserBLL kept from the last login; the password field
        // is not filled.
        txtAccount.setText(mUserBLL.getLastLoginAccount());
    }

    private void initEvent() {
        llLogin.setOnClickListener(this);
        findViewById(R.id.iv_SwitchServerActivity).setOnClickListener(this);
        txtPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Next on the password field submits through the login view's click path,
                // exactly like tapping it, and then hides the keyboard. Returning true consumes
                // every action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    llLogin.performClick();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtPwd.getWindowToken(), 0);
                }
                return true;
            }
        });
    }

    @Override
    public void _bank(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_SwitchServerActivity:
                Intent intent = new Intent(this, SwitchServerActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_login:
                login();
                break;

        }
    }

    // 登录
    private void login() {
        // The account is checked before the password, so only the first missing field is reported
        // and no request is made.
        if (!MyUtils.isEntly(txtAccount.getText().toString())) {
            toast("请输入用户名");
        } else if (!MyUtils.isEntly(txtPwd.getText().toString())) {
            toast("请输入登录密码");
        } else {
            if (mUserBLL == null) {
                mUserBLL = new UserBLL(this);
            }
            // The loading animation is inflated once and reused on later attempts. resetLoginState
            // calls stop on it, so it must be set here before any request starts.
            if (drImgloading == null) {
                drImgloading = (AnimationDrawable) ContextCompat.getDrawable(this, R.anim.imgloading);
            }
            txtLogin.setText("登录中...");
            ivLogin.setImageDrawable(drImgloading);
            drImgloading.start();
            // Disabling the login view blocks repeated submits until resetLoginState re-enables it
            // after success, network error or failure.
            llLogin.setEnabled(false);
            mUserBLL.logon(txtAccount.getText().toString(), txtPwd.getText().toString(), new ActionCallbackListener<ActionCallbackModel>() {
                @Override
                public void onSuccess(ActionCallbackModel data) {
                    toast("登录成功");
                    // obj1 must be a UserModel and obj2 a HomeMenuModel because both are cast
                    // below. "UserInfo" is the session key that HelloActivity checks when choosing
                    // its target screen.
                    session("UserInfo", data.obj1);
                    session("Menus", data.obj2);
                    mUserBLL.saveUserInfo((UserModel) data.obj1);
                    mUserBLL.saveMenus((HomeMenuModel) data.obj2);
                    // finish only marks this activity to close; the callback keeps running, so the
                    // state reset and the next screen's start still happen.
                    finish();
                    resetLoginState();

                    Intent mIntent;
                    // 拿到用户的身份
                    String companyType = ((UserModel) (data.obj1)).getCompanyType();
                    // Any companyType other than "1", including null, opens UseGasMainActivity.
                    // Calling "1".equals avoids a null pointer. For example, "1" opens
                    // MainActivity and "2" opens UseGasMainActivity.
                    if (!"1".equals(companyType)) { //用气单位
                        mIntent = new Intent(LoginActivity.this, UseGasMainActivity.class);
                    } else {
                        mIntent = new Intent(LoginActivity.this, MainActivity.class);
                    }
                    startActivity(mIntent);
                }

                @Override
                public void onNetError(int errorCode, String errorMessage) {
                    LoginActivity.this.toast(errorMessage);
                    resetLoginState();
                }

                @Override
                public void onFailure(String errorMessage) {
                    LoginActivity.this.toast(errorMessage);
                    resetLoginState();
                }
            });
        }
    }

    private void resetLoginState() {
        // drImgloading must already be set here, which login guarantees before it sends the
        // request whose callbacks call this method.
        drImgloading.stop();
        ivLogin.setImageDrawable(null);
        txtLogin.setText("登录");
        llLogin.setEnabled(true);
    }
}
