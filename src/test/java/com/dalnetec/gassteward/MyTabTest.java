package com.dalnetec.gassteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.dalnetec.gassteward.activity.AboutWeActivity;
import com.dalnetec.gassteward.activity.AttentionListActivity;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.MainActivity;
import com.dalnetec.gassteward.activity.MsgListActivity;
import com.dalnetec.gassteward.activity.StaticsUnitSwitchActivity;
import com.dalnetec.gassteward.activity.UpdatePwdActivity;
import com.dalnetec.gassteward.activity.WebViewActivity;
import com.dalnetec.gassteward.bll.UserBLL;
import com.dalnetec.gassteward.utility.ChacheDataUtill;
import com.dalnetec.gassteward.utility.ConfigDataUtill;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** The My tab of each main screen: push and shake switches, its entries, logout; shake to share. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Logs in from the start and opens the main screen's My tab. */
    private Activity myTab(String account, String password) throws Exception {
        Sessions.logInFromStart(account, password);
        Activity main = Screens.follow();
        waitMs(250); // the tab bar drops taps in its first 200 ms
        main.findViewById(R.id.linear_tag_my).performClick();
        // The tab's views are built after the click is handled, so the test waits until the push
        // switch exists before returning.
        Screens.waitFor(() -> main.findViewById(R.id.sw_pushState) != null);
        return main;
    }

    /**
     * Waits by wall clock inside Screens.waitFor, so main-looper tasks keep running during the
     * pause instead of the thread just sleeping.
     */
    private static void waitMs(long ms) {
        long later = System.currentTimeMillis() + ms;
        Screens.waitFor(() -> System.currentTimeMillis() > later);
    }

    private static void shake(Activity screen) {
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        // Sends one accelerometer reading with values 42, 3 and 9.8 to every listener registered
        // on this screen's sensor manager; the shake tests count on the screen taking it as a
        // shake.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {42f, 3f, 9.8f}).build());
    }

    /**
     * Returns the started intent without launching it, so main stays the screen under test; if the
     * click starts nothing, the result is null and the caller's getComponent throws.
     */
    private static Intent open(Activity main, int entry) {
        main.findViewById(entry).performClick();
        return Screens.nextStarted();
    }

    /** Both My tabs: the switches follow their settings, each entry opens its screen. */
    private void switchesAndEntries(Activity main, int helpUrl) throws Exception {
        CompoundButton push = main.findViewById(R.id.sw_pushState);
        // Push starts on both in the switch and in JPush; turning it off must stop JPush and also
        // store push state 0.
        assertTrue(push.isChecked() && !JPushInterface.isPushStopped(app));
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        assertEquals(0, new ChacheDataUtill(app).getPushState());
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(app));

        CompoundButton shake = main.findViewById(R.id.sw_shakeSharing);
        shake.performClick();
        // A single click turning the setting off shows that shake sharing starts on.
        assertFalse(new ConfigDataUtill(app).getShakeSharingConfig());

        // Each entry is checked only by the class its intent names, and none of these screens is
        // brought up.
        assertEquals(MsgListActivity.class.getName(), open(main, R.id.ll_MsgListActivity).getComponent().getClassName());
        assertEquals(AttentionListActivity.class.getName(), open(main, R.id.ll_AttentionListActivity).getComponent().getClassName());
        assertEquals(UpdatePwdActivity.class.getName(), open(main, R.id.ll_UpdatePwdActivity).getComponent().getClassName());
        assertEquals(AboutWeActivity.class.getName(), open(main, R.id.ll_AboutWeActivity).getComponent().getClassName());
        assertEquals(StaticsUnitSwitchActivity.class.getName(), open(main, R.id.ll_StaticsUnitSwitchActivity).getComponent().getClassName());
        main.findViewById(R.id.ll_help).performClick();
        Activity help = Screens.follow();
        assertEquals(WebViewActivity.class, help.getClass());
        assertTrue(Screens.texts(help).contains("帮助中心"));
        // The help screen's URL comes from the string resource passed in, so the two user kinds
        // can be sent to different help pages.
        String url = shadowOf((WebView) help.findViewById(R.id._webView)).getLastLoadedUrl();
        assertEquals(app.getString(helpUrl), url);
        // Fetches the loaded URL for real and checks the page it returns, not just the string.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>帮助中心</h3>"));
        }
        // A volume key leaves the page open; the back key closes it.
        help.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(help.isFinishing());
        help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(help.isFinishing());
    }

    @Test
    public void operatingUsersMyTab() throws Exception {
        Activity main = myTab("admin", "admin123");
        assertTrue(Screens.texts(main).containsAll(List.of("王建国", "大连蓝焰燃气经营有限公司")));
        // Operating users get the help_url resource.
        switchesAndEntries(main, R.string.help_url);
    }

    @Test
    public void gasUsersMyTab() throws Exception {
        Activity main = myTab("haigang", "haigang123");
        assertTrue(Screens.texts(main).containsAll(List.of("李明", "海港食品加工有限公司")));
        // Gas users get the use_gas_help_url resource instead.
        switchesAndEntries(main, R.string.use_gas_help_url);
    }

    @Test
    public void shakeOpensTheShareBoardOnlyWhileTheSwitchIsOn() throws Exception {
        // Only the main screen is up (a screen's settings are read when it opens).
        Sessions.logIn(app, "demo-admin-token", "1");
        // MainActivity is launched directly on the session that Sessions.logIn stored, with no
        // login screen in between.
        Activity main = Screens.launch(MainActivity.class);
        waitMs(500); // shakes in a screen's first 500 ms are ignored
        shake(main);
        CharSequence[] board = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // The share board lists its three targets in this order.
        assertEquals(List.of("WEIXIN", "QQ", "EMAIL"), List.of(board).stream().map(Object::toString).toList());
        // Resetting makes the later null check see only dialogs opened after this point.
        ShadowAlertDialog.reset();
        main.findViewById(R.id.linear_tag_my).performClick();
        Screens.waitFor(() -> main.findViewById(R.id.sw_shakeSharing) != null);
        main.findViewById(R.id.sw_shakeSharing).performClick();
        waitMs(600);
        shake(main);
        // No dialog at all after the shake shows the board is not built while the switch is off.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutGoesBackToLogin() throws Exception {
        Activity main = myTab("admin", "admin123");
        // The token is read before logout, because logout clears the stored user info it comes
        // from.
        String token = new UserBLL(app).getUserInfo().getAccessToken();
        main.findViewById(R.id.btn_loginOut).performClick();
        assertEquals("确定要退出登录吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, Screens.follow().getClass());
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertNull(new UserBLL(app).getUserInfo());
        assertFalse(StandInServer.state().getJSONObject("tokens").has(token));
    }
}
