/*
 * Robolectric tests for the alarm list, alarm detail and all-alarm history screens, each starting
 * from an admin session against the StandInServer. Some tests replace the server's alarms through
 * /stub/state, using JSON built by alarms(). The helpers at the end find whichever alarm list a
 * screen holds and count its data rows. They also pick the first bound detail row and its chart,
 * build the load-more footer, send a pull-down drag, and read a stored alarm back from the server
 * to check what a request changed. The tall screen lets lists lay out enough children for
 * getChildAt to reach them.
 */
package com.dalnetec.gassteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;
import com.dalnetec.gassteward.model.AlarmModel;
import com.github.mikephil.charting.charts.LineChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Alarm lists, alarm detail, all-alarm detail and handling, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AlarmTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = Sessions.admin();
    }

    @Test
    public void homeTabOpensTheCurrentAlarmsAndTheAllTabAddsEndedOnes() throws Exception {
        Activity list = listFromHome();
        // The home entry lists only current alarms: 5 rows, and the ended 环境温度异常 alarm is absent.
        assertEquals(5, rows(list));
        assertTrue(Screens.texts(list).containsAll(Arrays.asList(
                "海港食品LNG气化站-1#储罐", "储罐压力高报警", "持续:50分钟", "海港食品二厂气化站-储罐", "通讯中断")));
        assertFalse(Screens.texts(list).contains("环境温度异常"));

        list.findViewById(R.id.ll_tag_all_alarm).performClick();
        // The all tab adds the ended alarms, which brings the list to 12 rows.
        Screens.waitFor(() -> rows(list) == 12);
        assertTrue(Screens.texts(list).containsAll(Arrays.asList("环境温度异常", "持续:1小时45分钟")));
    }

    @Test
    public void consoleTabAndAPushOpenTheListAndBackFromAPushGoesToTheMainScreen() throws Exception {
        Activity main = Screens.launch(MainActivity.class);
        long open = System.currentTimeMillis() + 250; // the tab bar drops taps in its first 200 ms
        Screens.waitFor(() -> System.currentTimeMillis() > open);
        main.findViewById(R.id.linear_tag_console).performClick();
        // The console tab has replaced the home content once the home's latest-alarm view is no
        // longer in the hierarchy.
        Screens.waitFor(() -> main.findViewById(R.id.ll_latest_alarm) == null);
        main.findViewById(R.id.btn_AlarmListActivity).performClick();
        Activity list = Screens.follow();
        assertTrue(list instanceof AlarmListActivity);
        back(list);
        assertTrue(list.isFinishing());
        // Opened from the app, back simply finishes the list and starts nothing.
        assertNull(Screens.nextStarted());

        // This broadcast imitates the push library's notification-opened intent with msgType 1.
        // The package and category make it reach only this app's receiver.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", "{\"msgType\":1}"));
        Activity pushed = Screens.follow();
        Screens.waitFor(() -> rows(pushed) == 5);
        back(pushed);
        // A list opened by a push returns to MainActivity and clears the app's push flag.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertFalse(app.isPush());
    }

    @Test
    public void listLoadsMorePagesAndPullToRefreshReplacesItsRows() throws Exception {
        StandInServer.post("/stub/state", "{\"alarms\":" + alarms(25, "") + "}");
        Activity list = Screens.launch(AlarmListActivity.class);
        // 25 alarms give a first page of 20 with the footer visible. The tap brings in the last 5
        // and hides the footer.
        Screens.waitFor(() -> rows(list) == 20);
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        footer(list).performClick();
        Screens.waitFor(() -> rows(list) == 25);
        assertEquals(View.GONE, footer(list).getVisibility());

        StandInServer.post("/stub/state", "{\"alarms\":[]}");
        pullDown(list.findViewById(R.id.lv_alarm));
        // The refresh replaces the loaded rows instead of adding to them, so an empty server
        // leaves 0 rows and the empty view.
        Screens.waitFor(() -> rows(list) == 0);
        assertTrue(list.findViewById(R.id.rl_emptyView).isShown());
        assertTrue(Screens.texts(list).contains("您的设备很健康，暂无报警！"));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // 45 alarms: pages of 20, 20 and 5. The failed second request must not move the page on,
        // or the retry would fetch page 3 and end at 25 instead of 40.
        StandInServer.post("/stub/state", "{\"alarms\":" + alarms(45, "") + "}");
        Activity list = Screens.launch(AlarmListActivity.class);
        Screens.waitFor(() -> rows(list) == 20);
        StandInServer.tapOffline(footer(list));
        footer(list).performClick();
        Screens.waitFor(() -> rows(list) == 40);
    }


    @Test
    public void anExpiredSessionSendsTheListToLogin() throws Exception {
        Sessions.logIn(app, "expired-token", "1");
        Activity list = Screens.launch(AlarmListActivity.class);
        Screens.waitFor(list::isFinishing);
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsTheAlarmAndItsCurveWithTheLimitLines() throws Exception {
        Activity detail = detailFromList(listFromHome());
        // Both the detail row and its chart data arrive after a reply, so the test waits for both.
        Screens.waitFor(() -> row(detail) != null && chart(detail).getData() != null);
        LineChart chart = chart(detail);
        assertTrue(Screens.texts(detail).containsAll(Arrays.asList(
                "海港食品LNG气化站-1#储罐", "处理", "储罐压力-储罐压力高报警")));
        assertTrue(chart.getData().getEntryCount() > 10);
        // The left axis gets a limit line at 0.6, and the x axis gets one labelled with the
        // alarm's name.
        assertEquals(0.6f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0.001f);
        assertEquals("储罐压力高报警", chart.getXAxis().getLimitLines().get(0).getLabel());
        // Binding the row again keeps one start marker.
        ((BaseAdapter) ((HeaderViewListAdapter) listOf(detail).getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        // A single round of the wait loop, so the rebind can run before the count is read.
        Screens.waitFor(() -> true);
        assertEquals(1, chart(detail).getXAxis().getLimitLines().size());
    }

    @Test
    public void detailRowsFollowTheAlarmKind() throws Exception {
        Activity power = detail("a4", 2, "主电源掉电，切换至备用电源");
        // The alarm of type 2 gives two rows, one for each power path, and its chart has no data.
        Screens.waitFor(() -> rows(power) == 2 && row(power) != null);
        assertEquals("暂无数据", chart(power).getNoDataText());
        assertTrue(Screens.texts(power).containsAll(Arrays.asList("主路-主电源", "备路-备用电源")));

        // The server now holds only a current alarm, type 1, named 数据断线. Its detail shows the
        // atl_dx view in place of the chart.
        StandInServer.post("/stub/state", "{\"alarms\":[{\"id\":\"z1\",\"siteId\":\"g2\",\"deviceId\":\"d8\",\"paramId\":\"p21\","
                + "\"name\":\"数据断线\",\"type\":1,\"level\":\"20\",\"start\":\"@-2h\",\"end\":\"\"}]}");
        Activity offline = detail("z1", 1, "数据断线");
        Screens.waitFor(() -> row(offline) != null);
        assertEquals(View.VISIBLE, row(offline).findViewById(R.id.atl_dx).getVisibility());
        assertEquals(View.GONE, chart(offline).getVisibility());
    }

    @Test
    public void detailOfAnAlarmTheServerNoLongerHasShowsItsMessage() throws Exception {
        Activity detail = detail("a404", 1, "储罐压力高报警");
        // An id the server doesn't know ends in its message toast and the empty view.
        Screens.waitFor(() -> detail.findViewById(R.id.rl_emptyView).isShown());
        assertEquals("报警不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(detail).contains("暂无报警详情！"));
    }

    @Test
    public void handlingAnAlarmSavesRemarksThenCancelsItAndTheListDropsIt() throws Exception {
        Activity list = listFromHome();
        Activity detail = detailFromList(list);
        AlertDialog dialog = openHandling(detail);
        ((EditText) Shadows.shadowOf(dialog).getView()).setText("已到现场检查");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> "处理成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving remarks sets handle to "1" and stores the text.
        assertEquals("1", serverAlarm("a2").getString("handle"));
        assertEquals("已到现场检查", serverAlarm("a2").getString("remarks"));

        // The neutral button cancels the alarm: handle becomes "2" and the detail closes.
        openHandling(detail).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Screens.waitFor(detail::isFinishing);
        assertEquals("报警已解除", ShadowToast.getTextOfLatestToast());
        assertEquals("2", serverAlarm("a2").getString("handle"));

        pullDown(list.findViewById(R.id.lv_alarm));
        // After a refresh the cancelled alarm drops out, leaving 4 of the 5 current rows.
        Screens.waitFor(() -> rows(list) == 4);
        assertFalse(Screens.texts(list).contains("储罐压力高报警"));
    }

    @Test
    public void handlingRefusesEmptyRemarksAndAnAlarmCancelledElsewhere() throws Exception {
        Activity detail = detail("a2", 1, "储罐压力高报警");
        openHandling(detail).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入处理说明", ShadowToast.getTextOfLatestToast());
        // Empty remarks are refused before any request, so handle stays "0".
        assertEquals("0", serverAlarm("a2").getString("handle"));

        // The alarm is cancelled directly on the server, behind the screen's back, so the screen's
        // cancel gets the already-cancelled answer and stays open.
        StandInServer.post("/alarm/updateAlarmCancel", "{\"alarmId\":\"a2\",\"accessToken\":\"demo-admin-token\"}");
        openHandling(detail).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Screens.waitFor(() -> "该报警已解除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        assertTrue(detail.findViewById(R.id.iv_alarm_cancel).isEnabled());
    }

    @Test
    public void allTabOpensTheHistoryOfAServiceAlarmOnly() throws Exception {
        Activity list = listFromHome();
        list.findViewById(R.id.ll_tag_all_alarm).performClick();
        Screens.waitFor(() -> rows(list) == 12);
        ListView lv = list.findViewById(R.id.lv_alarm);
        // Position 0 is the refresh header, so child and position 4 are the fourth alarm.
        assertEquals(View.GONE, lv.getChildAt(4).findViewById(R.id.iv_right).getVisibility());
        lv.performItemClick(null, 4, 4); // 车辆终端离线, type 3: no arrow, no history
        assertNull(Screens.nextStarted());

        lv.performItemClick(null, 1, 1); // 储罐压力高报警, type 1
        Activity history = Screens.follow();
        Screens.waitFor(() -> rows(history) == 2);
        assertTrue(Screens.texts(history).containsAll(Arrays.asList("海港食品LNG气化站", "1#储罐-储罐压力高报警",
                "50分钟", "25分钟")));
        // The history row shows both times in this pattern, with the date part left open.
        assertTrue(Screens.texts(history).stream().anyMatch(t -> t.matches("开始:.* 14:00 ~ 结束:.* 14:25")));
    }

    @Test
    public void allAlarmDetailLoadsMorePages() throws Exception {
        // The alarms all ended 10 minutes ago, so they appear as history, and the model with id x0
        // and type 1 opens that history directly.
        StandInServer.post("/stub/state", "{\"alarms\":" + alarms(25, "@-10m") + "}");
        AlarmModel alarm = new AlarmModel();
        alarm.setAlarmInformationId("x0");
        Activity history = Screens.launch(AlarmAllDetailedActivity.class,
                new Intent(app, AlarmAllDetailedActivity.class).putExtra("mAlarmModel", alarm).putExtra("alarm_type", 1));
        Screens.waitFor(() -> rows(history) == 20);
        footer(history).performClick();
        Screens.waitFor(() -> rows(history) == 25);
        assertEquals(View.GONE, footer(history).getVisibility());
    }

    // ---- helpers

    private Activity listFromHome() throws Exception {
        Activity main = Screens.launch(MainActivity.class);
        main.findViewById(R.id.btn_AlarmListActivity).performClick();
        Activity list = Screens.follow();
        // Returns only once the first page is bound.
        Screens.waitFor(() -> rows(list) > 0);
        return list;
    }

    private static Activity detailFromList(Activity list) throws Exception {
        ((ListView) list.findViewById(R.id.lv_alarm)).performItemClick(null, 1, 1);
        // Position 1 is the first alarm, after the refresh header.
        Activity detail = Screens.follow();
        Screens.waitFor(() -> rows(detail) > 0);
        return detail;
    }

    /** The detail as the lists and the Home tab open it. */
    private Activity detail(String id, int type, String name) {
        AlarmModel alarm = new AlarmModel();
        alarm.setAlarmInformationId(id);
        alarm.setAlarmType(type);
        alarm.setAlarmName(name);
        // Built the way the lists pass an alarm on: its id, type and name in an AlarmModel extra.
        return Screens.launch(AlarmDetailedActivity.class,
                new Intent(app, AlarmDetailedActivity.class).putExtra("mAlarmModel", alarm));
    }

    private static AlertDialog openHandling(Activity detail) {
        detail.findViewById(R.id.iv_alarm_cancel).performClick();
        // The handling dialog is read as the latest dialog shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static ListView listOf(Activity a) {
        ListView lv = a.findViewById(R.id.lv_alarm);
        // The detail and history screens use lv_alarmDetailed instead of lv_alarm.
        return lv != null ? lv : a.findViewById(R.id.lv_alarmDetailed);
    }

    private static int rows(Activity a) {
        // Counts only data rows: the wrapped adapter leaves out the header and footer views.
        return ((HeaderViewListAdapter) listOf(a).getAdapter()).getWrappedAdapter().getCount();
    }

    /** The first row of the detail once it is laid out (after the refresh header), or null. */
    private static View row(Activity a) {
        // Child 0 is the refresh header. The row counts only once it holds its chart, so a row
        // that is not yet bound gives null.
        View row = listOf(a).getChildAt(1);
        return row != null && row.findViewById(R.id.chart1) != null ? row : null;
    }

    private static LineChart chart(Activity a) {
        // Callers wait for row to be non-null first, or this throws.
        return row(a).findViewById(R.id.chart1);
    }

    /** The list's "load more" footer, which loads the next page when tapped. */
    private static View footer(Activity a) {
        ListView lv = listOf(a);
        // For a footer position, HeaderViewListAdapter.getView returns the footer view the list
        // itself holds, so tapping its first child reaches the real footer.
        return ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
    }

    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 down to y 410 in 50-pixel steps (8 moves), all at one event time, is
        // enough to trigger the list's pull-to-refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    /** Taps the title bar's 返回. */
    private static void back(Activity a) {
        ((ViewGroup) a.findViewById(R.id.tv_head_title).getParent()).getChildAt(0).performClick();
    }

    /** n alarms of one tank-pressure parameter, an hour apart, ending at end ("" = current). */
    private static String alarms(int n, String end) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            // Alarm i gets id xi and starts i+1 hours back: x0 began 1 hour ago and x24 25 hours
            // ago. Every alarm shares the same end value.
            json.append(i > 0 ? "," : "").append(String.format("{\"id\":\"x%d\",\"siteId\":\"s1\",\"deviceId\":\"d1\","
                    + "\"paramId\":\"p2\",\"name\":\"储罐压力高报警\",\"type\":1,\"level\":\"20\",\"start\":\"@-%dh\","
                    + "\"end\":\"%s\",\"handle\":\"0\"}", i, i + 1, end));
        }
        return json.append("]").toString();
    }

    private static JSONObject serverAlarm(String id) throws Exception {
        // Reads the server's stored state, so the checks see what the app's requests changed.
        try (InputStream in = new URL(StandInServer.url() + "/stub/state").openStream()) {
            JSONArray alarms = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("returnData").getJSONArray("alarms");
            for (int i = 0; i < alarms.length(); i++) {
                if (id.equals(alarms.getJSONObject(i).getString("id"))) {
                    return alarms.getJSONObject(i);
                }
            }
        }
        // An id the server no longer holds fails the test with that id in the message.
        throw new AssertionError("no alarm " + id);
    }
}
