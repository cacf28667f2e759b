/*
 * Checks that MyApplication.onCreate refills the in-memory session from what a login stored
 * through UserBLL, and that after UserBLL.loginOut it leaves both the user and the menus null.
 */
package com.dalnetec.gassteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.model.HomeMenuModel;
import com.dalnetec.gassteward.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void aLoggedInUserStaysLoggedInAcrossAStartAndALoggedOutOneDoesNot() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Sessions.logIn(app, "demo-admin-token", "1");
        // Clearing both session entries leaves the stored copies written by Sessions.logIn as the
        // only place onCreate can fill them from.
        app.setSession("UserInfo", null);
        app.setSession("Menus", null);

        app.onCreate();
        assertEquals("demo-admin-token", ((UserModel) app.getSession("UserInfo")).getAccessToken());
        // PHONE_MENU_8 is one of the eight menu flags Sessions.logIn set to true, so reading it
        // back shows the restored menus are the stored ones.
        assertEquals(true, ((HomeMenuModel) app.getSession("Menus")).PHONE_MENU_8);

        new UserBLL(app).loginOut();
        app.onCreate();
        assertNull(app.getSession("UserInfo"));
        assertNull(app.getSession("Menus"));
    }
}
