/*
 * Startup screen that decides where the app goes next. While the check-version flag reads false,
 * onCreate clears the stored login and server addresses once. Each onStart asks UserBLL for the
 * app version and calls toActivity unless UpdateManager reports an update to show. toActivity
 * waits 500 ms, then opens the login, gas-user or main screen based on the UserInfo session entry
 * and finishes this one.
 */
package com.dalnetec.gassteward.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.listener.ActionCallbackListener;
import com.dalnetec.gassteward.model.AppVersionModel;
import com.dalnetec.gassteward.model.UserModel;
import com.dalnetec.gassteward.utility.CheckVersionUtill;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.utility.ServiceUrlUtility;
import com.dalnetec.gassteward.utility.UpdateManager;

/**
 * 启动页：首次检查版本时清除登录信息和服务器地址，然后检查更新并跳转
 */
public class HelloActivity extends BaseActivity {
    private Context context;
    public MyApplication application;
    private UserBLL mUserBLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hello);
        context = this;
        application = (MyApplication) getApplication();

        mUserBLL = new UserBLL(getApplicationContext());

        // The flag is saved as true before the reset, so the reset runs only while the stored flag
        // reads false. reGetUrl is called last, after every address has been blanked.
        if (!CheckVersionUtill.getCheckVersion(context)) {
            CheckVersionUtill.saveCheckVersion(context, true);
            mUserBLL.loginOut();
            application.setSession("UserInfo", null);
            ServiceUrlUtility.saveServerUrl(context, "");
            ServiceUrlUtility.saveAttachUrlFa(context, "");
            ServiceUrlUtility.saveAttachUrlYcjk(context, "");
            ServiceUrlUtility.saveDownloadUrl(context, "");
            ServiceUrlUtility.saveLogoUrl(context, "");
            ((MyApplication) getApplication()).reGetUrl();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every start, so returning to this screen checks the version again. A
        // network error or failure still moves on, so a failed check never holds the user here.
        mUserBLL.getPhoneVersion(new ActionCallbackListener<AppVersionModel>() {
            @Override
            public void onSuccess(AppVersionModel data) {
                UpdateManager update = new UpdateManager(HelloActivity.this);
                update.setonClick(new UpdateManager.ICoallBack() {  //点击按钮时关闭页面
                    @Override
                    public void onClickButton(String button) {
                        finish();
                    }
                });
                // false means no prompt is shown, so navigation continues. When it returns true,
                // moving on is left to the prompt, whose button callback only finishes this
                // activity.
                if (!update.checkUpdateInfo(data.getVersion(), data.getDescription(), data.getUrl())) {
                    toActivity();
                }
            }

            @Override
            public void onNetError(int errorType, String errorMessage) {
                toActivity();
            }

            @Override
            public void onFailure(String errorMessage) {
                toActivity();
            }
        });
    }

    private void toActivity() {
        // The 500 ms delay is posted through a Handler bound to the calling thread's looper.
        Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mIntent;
                if (session("UserInfo") == null) {
                    mIntent = new Intent(HelloActivity.this, LoginActivity.class);
                } else {
                    // 拿到用户的身份
                    String companyType = ((UserModel) session("UserInfo")).getCompanyType();
                    // For example, companyType "2" opens UseGasMainActivity, while "1" or any
                    // value that isEntly rejects opens MainActivity.
                    if (MyUtils.isEntly(companyType) && !"1".equals(companyType)) { //用气单位
                        mIntent = new Intent(HelloActivity.this, UseGasMainActivity.class);
                    } else {
                        mIntent = new Intent(HelloActivity.this, MainActivity.class);
                    }
                }
                startActivity(mIntent);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                finish();
            }
        }, 500);
    }
}
