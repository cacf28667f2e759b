/*
 * Holds process-wide state. onCreate stores the screen size in pixels, caches the saved server
 * address and starts the push service. It also puts the last user's info and menus into an
 * in-memory session map, which screens read through getSession. getServerUrl returns only the
 * cached address, so reGetUrl must run again after the saved one changes.
 */
package com.dalnetec.gassteward;

import android.app.Application;
import android.util.DisplayMetrics;

import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.utility.ServiceUrlUtility;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 全局Application：会话变量、服务器地址、推送打开标记
 */
public class MyApplication extends Application {

    public int SCREEN_WIDTH;
    public int SCREEN_HEIGHT;

    /**
     * Lives only in memory; onCreate refills UserInfo and Menus each time the process starts, and
     * other keys start absent.
     */
    private final Map<String, Object> session = new HashMap<>();
    private String serverUrl;
    //是否由推送通知打开
    private boolean push;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        reGetUrl();
        //初始化推送服务
        JPushInterface.init(this);
        //恢复上次登录的用户和菜单
        UserBLL mUserBLL = new UserBLL(this);
        setSession("UserInfo", mUserBLL.getUserInfo());
        setSession("Menus", mUserBLL.getMenus());
    }

    public Object getSession(String key) {
        return session.get(key);
    }

    public void setSession(String key, Object value) {
        session.put(key, value);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * 重新读取保存的服务器地址
     */
    public void reGetUrl() {
        serverUrl = ServiceUrlUtility.getServerUrl(this);
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }
}
