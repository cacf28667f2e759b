package com.dalnetec.gassteward;

import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.model.HomeMenuModel;
import com.dalnetec.gassteward.model.UserModel;

/** Stores a logged-in user as a login would, with a token that the stand-in server knows. */
public final class Sessions {

    private Sessions() {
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
}
