package com.dalnetec.gassteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalnetec.gassteward.activity.AlarmListActivity;
import com.dalnetec.gassteward.activity.DeviceDetailedActivity;
import com.dalnetec.gassteward.activity.HelloActivity;
import com.dalnetec.gassteward.activity.MainActivity;
import com.dalnetec.gassteward.activity.UseGasMainActivity;
import com.dalnetec.gassteward.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/** Push: the main screens register alias and tags; a tapped notification opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private MyApplication app;
    private String tag;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        tag = (StandInServer.url() + "/").replace("/", "").replace(":", "") + "_";
    }

    @Test
    public void mainScreensRegisterAliasAndOneTagPerRole() throws Exception {
        Sessions.logInFromStart("admin", "admin123");
        assertEquals(MainActivity.class, Screens.follow().getClass());
        assertEquals(tag + "u1", JPushInterface.getAlias());
        // The admin account has two roles, so it gets exactly two tags and no more.
        assertEquals(Set.of(tag + "1", tag + "3"), JPushInterface.getTags());

        // A second login in the same test replaces both the alias and the whole tag set, not just
        // adds to them.
        Sessions.logInOn(Screens.launch(LoginActivity.class), "haigang", "haigang123");
        assertEquals(UseGasMainActivity.class, Screens.follow().getClass());
        assertEquals(tag + "u2", JPushInterface.getAlias());
        assertEquals(Set.of(tag + "2"), JPushInterface.getTags());
    }

    private Intent tapNotification(String extra) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", extra));
        // The one-element array lets the lambda keep the intent it took, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        Screens.waitFor(() -> (started[0] = Screens.nextStarted()) != null);
        return started[0];
    }

    @Test
    public void tappedNotificationOpensTheScreenItsTypeNames() throws Exception {
        Sessions.logIn(app, "demo-admin-token", "1");
        // msgType 0 starts HelloActivity and marks the application as opened from a push.
        assertEquals(HelloActivity.class.getName(), tapNotification("{\"msgType\":0}").getComponent().getClassName());
        assertTrue(app.isPush());
        assertEquals(AlarmListActivity.class.getName(), tapNotification("{\"msgType\":1}").getComponent().getClassName());
        // msgType 2 with tType site starts the site detail, with siteType 0 derived from the
        // tType.
        Intent detail = tapNotification("{\"msgType\":2,\"siteUseGasId\":\"s1\",\"siteUseGasName\":\"海港食品LNG气化站\",\"tType\":\"site\"}");
        assertEquals(0, detail.getIntExtra("siteType", -1));
        // Launching the detail with the started intent checks that the extras carry the site's
        // name through to the screen.
        Activity site = Screens.launch(DeviceDetailedActivity.class, detail);
        assertTrue(Screens.texts(site).contains("海港食品LNG气化站"));
        assertTrue(Screens.texts(site).contains("海港食品LNG气化站"));
    }
}
