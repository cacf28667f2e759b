/*
 * Drives the Console tab of the main screen under an admin session from Sessions.admin(), checking
 * its panels against data that StandInServer serves. setUp launches MainActivity and waits until
 * the alarm badge reads 5, so each test begins after the first load has filled the screen. Tests
 * change server state by posting to /stub/state and then force a reload by pulling down the Home
 * tab's refresh frame, so the order post, pull, check matters. Tab switches go through tab(),
 * which sleeps first.
 */
package com.dalnetec.gassteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Console tab (meter panels) of an operating company's user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTabTest {

    private MyApplication app;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The returned application is kept so the expiry test can read its session afterwards.
        app = Sessions.admin();
        main = Screens.launch(MainActivity.class);
        // A badge of 5 means the Home tab's load has arrived before any tab is tapped.
        Screens.waitFor(() -> "5".equals(((TextView) main.findViewById(R.id.tv_AlarmNum)).getText().toString()));
    }

    /** Taps a tab of the main screen; it ignores a tap that follows another within 200 ms. */
    private void tab(int id) throws InterruptedException {
        // 250 ms clears the 200 ms window after the previous tap; with a shorter sleep the click
        // could be dropped and the wrong tab would stay shown.
        Thread.sleep(250);
        main.findViewById(id).performClick();
    }

    /**
     * The Console tab's own alarm count, separate from the Home badge tv_AlarmNum.
     */
    private TextView alarmAmount() {
        return main.findViewById(R.id.tv_alarmAmount);
    }

    @Test
    public void panelsShowTheFiguresInTheUnitsChosenOnTheMyTab() throws Exception {
        // Units are chosen on the My tab's unit screen first, so the Console labels below must
        // reflect them.
        tab(R.id.linear_tag_my);
        Screens.waitFor(() -> main.findViewById(R.id.ll_StaticsUnitSwitchActivity) != null);
        main.findViewById(R.id.ll_StaticsUnitSwitchActivity).performClick();
        // Screens.follow() is used here to get the unit screen that the click started.
        Activity units = Screens.follow();
        units.findViewById(R.id.rb_flowUnit_kg).performClick();
        units.findViewById(R.id.rb_levelUnit_m3).performClick();
        units.findViewById(R.id.tv_sure).performClick();
        // A finishing unit screen shows the choice was confirmed before the Console tab is opened.
        assertTrue(units.isFinishing());

        tab(R.id.linear_tag_console);
        // Both conditions are needed: the site-count label alone can appear before the figures, so
        // the alarm count of 5 is also awaited.
        Screens.waitFor(() -> Screens.texts(main).contains("站点总数(个)") && "5".equals(alarmAmount().getText().toString()));
        // The labels carry the chosen units, kg for usage and m3 for liquid amounts, as picked on
        // the unit screen above.
        assertTrue(Screens.texts(main).containsAll(Arrays.asList("81.8%", "5855.00", "昨日用量(kg)", "12240.00",
                "昨日加液量(m3)", "29988.00", "剩余可用液量(m3)", "6593.00", "10天最大用量(kg)", "3", "车辆总数(辆)")));
    }

    @Test
    public void withoutTheAlarmMenuTheCountIsADashAndTheButtonAnswersNoRight() throws Exception {
        // The role now lists only PHONE_MENU_1, which takes the alarm menu out of this user's
        // rights.
        StandInServer.post("/stub/state", "{\"roles\":[{\"id\":1,\"name\":\"巡检\",\"menus\":[\"PHONE_MENU_1\"]}]}");
        Screens.pullDown(main.findViewById(R.id.rotate_header_web_view_frame)); // the Home tab reloads the menus
        tab(R.id.linear_tag_console);
        // An online rate of 81.8% shows the panels have loaded, so the dash is the no-right value
        // and not an empty screen.
        Screens.waitFor(() -> "81.8%".equals(((TextView) main.findViewById(R.id.tv_onLineRate)).getText().toString())
                && "-".equals(alarmAmount().getText().toString()));
        main.findViewById(R.id.btn_AlarmListActivity).performClick();
        // Without the right, the button shows a toast and nextStarted being null shows that no
        // screen was started.
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void aSessionThatTheServerReportsExpiredGoesBackToLogin() throws Exception {
        tab(R.id.linear_tag_console);
        Screens.waitFor(() -> "5".equals(alarmAmount().getText().toString()));
        // Emptying this token's entry in server state makes the server report the session as
        // expired on the next request.
        StandInServer.post("/stub/state", "{\"tokens\":{\"demo-admin-token\":\"\"}}");
        Screens.pullDown(main.findViewById(R.id.rotate_header_web_view_frame));
        // Expiry must finish MainActivity, start LoginActivity and clear UserInfo; all three are
        // checked.
        Screens.waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertNull(app.getSession("UserInfo"));
    }
}
