/*
 * Holds the HTTP setup shared by the business classes: an OkHttpClient with 30-second connect,
 * read and write timeouts, default headers, the JSON media type and a server URL read from
 * MyApplication. checkResult reads the response code for subclasses and handles the logged-out
 * case itself.
 */
package com.dalnetec.gassteward.bll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBLL{

    public static final String DEFAULT_ERROR_MESSAGE = "网络异常，请稍后再试";
    public Map<String, Boolean> mapRequest = new HashMap<>();
    OkHttpClient mOkHttpClient;
    MediaType MEDIA_TYPE_JSON;
    Context mContext;
    public Headers mHeaders;

    public BaseBLL(Context context) {
        mContext = context;
        mOkHttpClient = new OkHttpClient();
        // newBuilder keeps the defaults of the first client and replaces only the three timeouts.
        // Each BaseBLL instance gets its own client.
        mOkHttpClient = mOkHttpClient.newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
        Headers.Builder mBuilder = new Headers.Builder();
        mBuilder.add("Content-Type", "application/json");
        mBuilder.add("uuid", MyUtils.getSimSerialNumber(mContext));//获取设备uuid
        mHeaders = mBuilder.build();
        MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns "" when no context was given, so every request URL depends on the context passed to
     * the constructor.
     */
    public String getServerUrl() {
        if (mContext != null) {
            return ((MyApplication) mContext.getApplicationContext()).getServerUrl();
        }
        return "";
    }

    /**
     * 验证code
     *
     * @return
     * @throws JSONException
     */
    public boolean checkResult(JSONObject json) throws JSONException {
        boolean flag=false;
        String code = MyUtils.getString(json, "code");
        // "111111" clears the stored UserInfo session, calls loginOut, opens LoginActivity and
        // finishes the current screen, and still returns false. Finishing the screen needs
        // mContext to be an Activity. Any code other than these two just returns false.
        if ("000000".equals(code)) {
            flag = true;
        }else if("111111".equals(code)){
            UserBLL mUserBLL = new UserBLL(mContext);
            ((MyApplication)mContext.getApplicationContext()).setSession("UserInfo", null);
            mUserBLL.loginOut();
            Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
            ((Activity)mContext).finish();
        }
        return flag;
    }
}
