/*
 * Robolectric tests for the switch-server screen, which is opened from the login screen reached
 * through the splash. setUp waits until the wheel holds the server's two entries, because they are
 * filled in from a reply. The tests confirm an entry with OK, then check the saved server URL, the
 * logo URL built from it and the push alias set at the next login.
 */
package com.dalnetec.gassteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnetec.gassteward.activity.HelloActivity;
import com.dalnetec.gassteward.activity.MainActivity;
import com.dalnetec.gassteward.utility.ServiceUrlUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import antistatic.spinnerwheel.AbstractWheel;
import cn.jpush.android.api.JPushInterface;

/** Switch server from the login screen: the wheel lists the server's entries, OK saves one. */
@RunWith(RobolectricTestRunner.class)
public class SwitchServerTest {

    private MyApplication app;
    private Activity login;
    private Activity switcher;
    private AbstractWheel wheel;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        Screens.launch(HelloActivity.class);
        login = Screens.follow();
        login.findViewById(R.id.iv_SwitchServerActivity).performClick();
        switcher = Screens.follow();
        wheel = switcher.findViewById(R.id.wheelVerticalView);
        // The wheel fills in after the server replies, so it is read only once both entries are
        // there.
        Screens.waitFor(() -> wheel.getItemsCount() == 2);
    }

    @Test
    public void okSavesTheChosenServerWhichTheNextRequestsUse() throws Exception {
        assertEquals("蓝焰燃气演示平台", wheel.getViewAdapter().getItemTextAt(0));
        assertEquals("本机测试平台(localhost)", wheel.getViewAdapter().getItemTextAt(1));
        wheel.setCurrentItem(1);
        switcher.findViewById(R.id.btn_ok).performClick();
        assertEquals("已选择本机测试平台(localhost)", ShadowToast.getTextOfLatestToast());
        assertTrue(switcher.isFinishing());
        // The chosen entry points at the same port under the host name localhost, with a trailing
        // slash.
        String local = StandInServer.url().replace("127.0.0.1", "localhost") + "/";
        assertEquals(local, app.getServerUrl());

        Sessions.logInOn(login, "admin", "admin123");
        assertEquals(MainActivity.class, Screens.follow().getClass());
        assertEquals(local.replace("/", "").replace(":", "") + "_u1", JPushInterface.getAlias());
    }

    @Test
    public void okOnTheServerAlreadySavedKeepsIt() {
        // Item 0 is preselected because it matches the server that is already saved.
        assertEquals(0, wheel.getCurrentItem());
        switcher.findViewById(R.id.btn_ok).performClick();
        assertEquals("已选择蓝焰燃气演示平台", ShadowToast.getTextOfLatestToast());
        // The logo URL is built on top of the saved server URL.
        assertEquals(StandInServer.url() + "/upload/logo/lanyan.png", ServiceUrlUtility.getLogoUrl(app));
    }
}
