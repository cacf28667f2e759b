package com.dalnetec.gassteward;

import android.app.Activity;
import android.widget.EditText;

import com.dalnetec.gassteward.activity.HelloActivity;
import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.model.HomeMenuModel;
import com.dalnetec.gassteward.model.UserModel;

import org.robolectric.RuntimeEnvironment;

/** Stores a logged-in user as a login would, with a token that the stand-in server knows. */
public final class Sessions {

    private Sessions() {
    }

    /** Starts the stand-in and stores the operating company's admin (demo-admin-token) as logged in. */
    public static MyApplication admin() throws Exception {
        StandInServer.start();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        logIn(app, "demo-admin-token", "1");
        return app;
    }

    public static UserModel logIn(MyApplication app, String token, String companyType) {
        UserModel user = new UserModel();
        user.setAccessToken(token);
        user.setCompanyType(companyType);
        user.setUserId("1");
        user.setRoleId("1");
        HomeMenuModel menus = new HomeMenuModel();
        menus.PHONE_MENU_1 = menus.PHONE_MENU_2 = menus.PHONE_MENU_3 = menus.PHONE_MENU_4 = true;
        menus.PHONE_MENU_5 = menus.PHONE_MENU_6 = menus.PHONE_MENU_7 = menus.PHONE_MENU_8 = true;
        UserBLL bll = new UserBLL(app);
        bll.saveUserInfo(user);
        bll.saveMenus(menus);
        app.setSession("UserInfo", user);
        app.setSession("Menus", menus);
        return user;
    }

    /** From the app's start, types the account and password on the login screen and taps login. */
    public static Activity logInFromStart(String account, String password) throws Exception {
        Screens.launch(HelloActivity.class);
        return logInOn(Screens.follow(), account, password);
    }

    /** Types the account and password on the login screen and taps login. */
    public static Activity logInOn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_acc)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.ll_login).performClick();
        return login;
    }
}
