/*
 * Drives the real-time data screens of a site item through their views and checks shown text,
 * chart data, toasts and StandInServer.state(). Each test opens a screen with the shared helpers
 * (detail, tapRow, Screens.follow), then clicks, waits and asserts on the next screen or on that
 * state. The command tests check that a value sent down is written into the state and shown again
 * on the site detail. They also check that a missing value, a missing password or a wrong password
 * stops the send. The last test checks that an expired session sends both data screens to login.
 */
package com.dalnetec.gassteward;

import static com.dalnetec.gassteward.SiteDetailTest.detail;
import static com.dalnetec.gassteward.SiteListTest.shows;
import static com.dalnetec.gassteward.SiteListTest.tapRow;
import static com.dalnetec.gassteward.SiteListTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnetec.gassteward.activity.CmdDwodActivity;
import com.dalnetec.gassteward.activity.DataTimeDetailedActivity;
import com.dalnetec.gassteward.activity.DataTimeDetailedListActivity;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** Real-time data of a site item (curve, date, list) and sending a command down to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DataTimeTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // The application from Sessions.admin() is kept so expiredSessionGoesToLogin can log it in
        // again with another token.
        app = Sessions.admin();
    }

    /** The real-time screen of the site's first item (海港食品LNG气化站's 储罐液位), opened from site detail. */
    static Activity tankLevel() throws Exception {
        // Opens site s1 at index 0, waits for the tank level row text and taps row 2 of
        // lv_dataTime. The screen that Screens.follow returns is the real-time screen the other
        // tests start from.
        Activity detail = detail("s1", "海港食品LNG气化站", 0);
        shows(detail, "储罐液位(kg)");
        tapRow(detail.findViewById(R.id.lv_dataTime), 2);
        return Screens.follow();
    }

    /** A parameter of 海港食品LNG气化站 in the stand-in's state: device, then its parameter. */
    static JSONObject tankParam(int device, int param) throws Exception {
        // Walks sites[0].devices[device].params[param] of the current state; an index out of range
        // throws a JSONException and fails the test.
        return StandInServer.state().getJSONArray("sites").getJSONObject(0).getJSONArray("devices")
                .getJSONObject(device).getJSONArray("params").getJSONObject(param);
    }

    @Test
    public void curveAndListOfThePickedDate() throws Exception {
        Activity data = tankLevel();
        assertTrue(data instanceof DataTimeDetailedActivity);
        // Locale.CHINA and the yyyy-MM-dd pattern give the date in the form the screen shows it.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
        shows(data, "储罐液位", today, "当前值(kg)", "16850", "最大值(kg)", "最小值(kg)");
        LineChart chart = data.findViewById(R.id.chart1);
        // The chart fills after the screen opens, so the test waits for entries instead of reading
        // them at once.
        Screens.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);

        data.findViewById(R.id.ll_date).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(yesterday.getTime());
        Screens.pickDate(day);
        shows(data, day, new SimpleDateFormat("MM-dd 23:50", Locale.CHINA).format(yesterday.getTime()));
        // A full day with one point every 10 minutes is 24 * 60 / 10 = 144 entries, the last at
        // 23:50. The list rows are checked at 00:00:00 and 00:10:00 to match.
        assertEquals(144, chart.getData().getEntryCount());

        data.findViewById(R.id.tv_toList).performClick();
        Activity list = Screens.follow();
        assertTrue(list instanceof DataTimeDetailedListActivity);
        shows(list, "储罐液位", day + " 00:00:00", day + " 00:10:00");
        assertTrue(Screens.texts(list).get(3).endsWith("kg"));
    }

    @Test
    public void listKeepsItsRowsWhenTheScreenIsRecreated() throws Exception {
        Activity data = tankLevel();
        LineChart chart = data.findViewById(R.id.chart1);
        Screens.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);
        data.findViewById(R.id.tv_toList).performClick();
        // Building the list activity from the intent that Screens.nextStarted returns gives an
        // ActivityController, which recreate needs.
        ActivityController<DataTimeDetailedListActivity> list =
                Robolectric.buildActivity(DataTimeDetailedListActivity.class, Screens.nextStarted()).setup();
        int rows = rows(list.get());
        assertTrue(rows > 0);
        list.recreate(); // as when the phone is turned
        assertEquals(rows, rows(list.get()));
    }

    private static int rows(Activity list) {
        // The ListView's adapter is a HeaderViewListAdapter; counting its wrapped adapter gives
        // data rows only, without headers and footers.
        return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.lv_data)).getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void cylinderItemShowsTheCylinderCurve() throws Exception {
        Activity detail = detail("g4", "北岸酒店-厨房瓶组", 1);
        shows(detail, "DLYP-0001");
        // Site g4 is opened at index 1; its row 3 leads to the cylinder screen, whose
        // ll_surplusPerc block opens the data screen.
        tapRow(detail.findViewById(R.id.lv_dataTime), 3);
        Activity cylinder = Screens.follow();
        shows(cylinder, "剩余液量比例");
        cylinder.findViewById(R.id.ll_surplusPerc).performClick();
        Activity data = Screens.follow();
        shows(data, "剩余液量比例", "当前值", "77.00");
        LineChart chart = data.findViewById(R.id.chart1);
        Screens.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);
    }

    @Test
    public void commandSentDownIsStoredAndReadBack() throws Exception {
        Activity data = tankLevel();
        shows(data, "16850");
        data.findViewById(R.id.iv_cmd_down).performClick();
        Activity command = Screens.follow();
        assertTrue(command instanceof CmdDwodActivity);
        shows(command, "储罐液位校正", "按下发量增加或减少剩余量", "加剩余量", "16850");
        ((EditText) command.findViewById(R.id.et_issuedData)).setText("1000");
        ((EditText) command.findViewById(R.id.et_pwd)).setText("admin123");
        command.findViewById(R.id.tv_sure).performClick();
        Screens.waitFor(() -> "下发成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(command.isFinishing());
        JSONObject level = tankParam(0, 0);
        assertEquals("储罐液位", level.getString("name"));
        // The value sent is added to the current value: 16850 + 1000 = 17850 in the first device's
        // first parameter.
        assertEquals(17850, level.getInt("value"));

        Activity again = detail("s1", "海港食品LNG气化站", 0);
        // Reopening the site detail shows the new value, so the screen reads it back from the
        // stored state.
        shows(again, "17850");
    }

    @Test
    public void commandChecksValueAndPassword() throws Exception {
        Activity data = tankLevel();
        data.findViewById(R.id.iv_cmd_down).performClick();
        Activity command = Screens.follow();
        shows(command, "储罐液位校正");
        View send = command.findViewById(R.id.tv_sure);
        send.performClick();
        // The checks run in order, value then password, and both toasts are asserted without
        // waiting; only the wrong-password message is waited for.
        assertEquals("请输入下发数值！", ShadowToast.getTextOfLatestToast());
        ((TextView) command.findViewById(R.id.et_issuedData)).setText("500");
        send.performClick();
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        ((TextView) command.findViewById(R.id.et_pwd)).setText("wrong");
        send.performClick();
        Screens.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password the screen stays open and the state has no commands key, so
        // nothing was stored.
        assertTrue(!command.isFinishing() && !StandInServer.state().has("commands"));
    }

    @Test
    public void valveOpenedFromTheTypeTabIsSwitchedWithoutAValue() throws Exception {
        Activity detail = detail("s1", "海港食品LNG气化站", 0);
        detail.findViewById(R.id.ll_tag_type_headView).performClick();
        shows(detail, "阀门状态", "紧急切断阀");
        tapRow(detail.findViewById(R.id.lv_dataTime), 6);
        Activity data = Screens.follow();
        shows(data, "紧急切断阀", "开启");
        data.findViewById(R.id.iv_cmd_down).performClick();
        Activity command = Screens.follow();
        shows(command, "紧急切断阀开关", "开阀门");
        // A valve command carries no value: the value field is hidden, and only the spinner choice
        // and the password are entered.
        assertFalse(command.findViewById(R.id.ll_issuedData).isShown());
        ((Spinner) command.findViewById(R.id.sp_cmdType)).setSelection(1);
        ((TextView) command.findViewById(R.id.et_pwd)).setText("admin123");
        command.findViewById(R.id.tv_sure).performClick();
        Screens.waitFor(() -> "下发成功".equals(ShadowToast.getTextOfLatestToast()));
        // Spinner choice 1 switches the valve, seen in the text of the second device's third
        // parameter.
        assertEquals("关闭", tankParam(1, 2).getString("text"));
    }

    @Test
    public void expiredSessionGoesToLogin() throws Exception {
        // Both screens get p1 extras, and each must start LoginActivity and finish itself; the
        // simple name labels which screen failed.
        for (Class<? extends Activity> screen : Arrays.asList(DataTimeDetailedActivity.class, CmdDwodActivity.class)) {
            Sessions.logIn(app, "expired-token", "1");
            Activity a = Screens.launch(screen, new Intent(app, screen).putExtra("paramId", "p1").putExtra("collectParamId", "p1"));
            assertEquals(screen.getSimpleName(), LoginActivity.class.getName(), waitForStart().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }
}
