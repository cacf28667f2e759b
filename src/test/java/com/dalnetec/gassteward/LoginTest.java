/*
 * Logs in through the login screen and checks where each account lands and what UserBLL holds
 * afterwards. One account opens MainActivity and stores its user fields and menu flags; a second
 * opens UseGasMainActivity with a different menu set. Empty fields and a wrong password must leave
 * the login screen open, start nothing and store no user.
 */
package com.dalnetec.gassteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.MainActivity;
import com.dalnetec.gassteward.activity.UseGasMainActivity;
import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.model.HomeMenuModel;
import com.dalnetec.gassteward.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login from the app's start: the right main screen and the stored user, or a message. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private UserBLL users;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // UserBLL reads back what the login stored, so the tests check the saved user and menus,
        // not only the screen.
        users = new UserBLL(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rightNameAndPasswordOpenMainScreenAndStoreUserAndMenus() throws Exception {
        Sessions.logInFromStart("admin", "admin123");
        Activity main = Screens.follow();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UserModel user = users.getUserInfo();
        assertEquals("王建国", user.getUserName());
        assertEquals("1", user.getCompanyType());
        assertEquals("u1", user.getUserId());
        assertEquals("1,3", user.getRoleId());
        assertTrue(users.getMenus().PHONE_MENU_1 && users.getMenus().PHONE_MENU_8);

        Sessions.logInOn(Screens.launch(LoginActivity.class), "haigang", "haigang123");
        assertEquals(UseGasMainActivity.class, Screens.follow().getClass());
        HomeMenuModel menus = users.getMenus();
        // Menu flags follow the account: the second account has menus 2, 6 and 7 and none of 1, 3
        // and 8.
        assertTrue(menus.PHONE_MENU_2 && menus.PHONE_MENU_6 && menus.PHONE_MENU_7);
        assertFalse(menus.PHONE_MENU_1 || menus.PHONE_MENU_3 || menus.PHONE_MENU_8);
    }

    @Test
    public void emptyNameEmptyPasswordAndWrongPasswordShowTheirMessageAndStay() throws Exception {
        // The name is checked first: an empty name with a password given still shows the name
        // message.
        Activity login = Sessions.logInFromStart("", "admin123");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        Sessions.logInOn(login, "admin", "");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        Sessions.logInOn(login, "admin", "wrong");
        // Only the wrong-password message comes from the server, so it is waited for. The login
        // button must also be enabled again before the screen is checked.
        Screens.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> login.findViewById(R.id.ll_login).isEnabled());
        assertFalse(login.isFinishing());
        assertNull(Screens.nextStarted());
        assertNull(users.getUserInfo());
    }
}
