package com.dalnetec.gassteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;
import com.dalnetec.gassteward.utility.MyUtils;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The aggregation charts (ten days, six months) of an operating company's user. */
@RunWith(RobolectricTestRunner.class)
public class StaticsAggregationTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // The server must be up before any test logs in or launches a screen.
        StandInServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void homeMenuOpensTheStationChartsAndABarOpensTheSiteList() throws Exception {
        Sessions.logIn(app, "demo-admin-token", "1");
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.waitFor(() -> main.findViewById(R.id.ll_Statistics) != null);
        main.findViewById(R.id.ll_Statistics).performClick();
        Activity agg = Screens.follow();
        BarChart flow = agg.findViewById(R.id.ch_flowSite);
        BarChart level = agg.findViewById(R.id.ch_levelSite);
        // Both charts load from the server, so the test waits until each has data.
        Screens.waitFor(() -> flow.getData() != null && level.getData() != null);
        // Yesterday: the three stations with a flow meter used 1905 + 3310 + 640 kg (in Nm3);
        // the three with a tank 1905 + 3310 + 0 kg (level in kg).
        assertEquals(7962.8f, y(flow, 8), 0.01f);
        // The level chart stays in kg, so it shows the plain sum, 5215.
        assertEquals(5215f, y(level, 8), 0.01f);
        // The flow and level charts each show the station count under them.
        assertEquals(2, Collections.frequency(Screens.texts(agg), "共3个站  >"));

        long now = SystemClock.uptimeMillis(); // a tap at the right edge: today's bar
        // The down and up events form a tap at the chart's right edge, which hits the last bar,
        // today.
        flow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, flow.getWidth() - 1, 50, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, flow.getWidth() - 1, 50, 0));
        Activity list = Screens.follow();
        Screens.waitFor(() -> Screens.texts(list).contains("北岸酒店CNG减压站"));
        List<String> texts = Screens.texts(list);
        // Index 1 holds the screen title.
        assertEquals("站点统计", texts.get(1));
        // substring(5) drops the year and its dash from a yyyy-MM-dd date, leaving the MM-dd label
        // of the range's first day, nine days back.
        assertTrue(texts.contains(MyUtils.getBeforeDataTime(0, -9).substring(5)));
        assertTrue(texts.contains(MyUtils.getTime("MM-dd")));
        // Stations are listed with the larger figure first.
        assertTrue(texts.indexOf("金石陶瓷LNG气化站") < texts.indexOf("海港食品LNG气化站"));
    }

    @Test
    public void gasUsePointsOperatorsTheirFiltersAndSixMonths() {
        Sessions.logIn(app, "demo-admin-token", "1");
        StaticsAggregationActivity agg = Screens.launch(StaticsAggregationActivity.class);
        BarChart flow = agg.findViewById(R.id.ch_flowSite);
        agg.findViewById(R.id.tv_header_terminal).performClick();
        Screens.waitFor(() -> Screens.texts(agg).contains("共4个用气点  >"));
        // Gas-use points have no tanks, so the level chart is hidden.
        assertEquals(View.GONE, agg.findViewById(R.id.ch_levelSite).getVisibility());

        agg.findViewById(R.id.tv_header_operators).performClick();
        Screens.waitFor(() -> Screens.texts(agg).contains("共3个经营方  >"));
        agg.findViewById(R.id.tv_screeningCondition).performClick();
        ListView companies = agg.findViewById(R.id.lv_company);
        Screens.waitFor(() -> Screens.texts(companies).contains("海港食品"));
        // Row 0 of the company list is 海港食品; choosing it narrows the operators to one.
        companies.performItemClick(companies.getChildAt(0), 0, 0);
        ListView groups = agg.findViewById(R.id.lv_siteGroup);
        Screens.waitFor(() -> Screens.texts(agg).contains("共1个经营方  >") && Screens.texts(groups).contains("重点客户"));
        // 海港食品's gas-use points used 950 + 425 kg yesterday.
        assertEquals(1870f, y(flow, 8), 0.01f);
        // Its group 重点客户 holds only the first point: 950 kg.
        int g = Screens.texts(groups).indexOf("重点客户");
        groups.performItemClick(groups.getChildAt(g), g, g);
        // 950 kg times 1.36 gives 1292 Nm3; the wait covers the reload after the group is chosen.
        Screens.waitFor(() -> flow.getData() != null && Math.abs(y(flow, 8) - 1292f) < 0.01f);

        agg.findViewById(R.id.ll_tag_month_6).performClick();
        Screens.waitFor(() -> flow.getData() != null && flow.getData().getEntryCount() == 6);
        // The last of the six months, index 5, is labelled with the current month.
        assertEquals(MyUtils.getTime("MM") + "月", flow.getXAxis().getValueFormatter().getFormattedValue(5, flow.getXAxis()));
    }

    @Test
    public void aCompanyGoneFromThePlatformIsReportedAndAnExpiredSessionGoesToLogin() throws Exception {
        Sessions.logIn(app, "demo-admin-token", "1");
        StaticsAggregationActivity agg = Screens.launch(StaticsAggregationActivity.class);
        agg.findViewById(R.id.tv_screeningCondition).performClick();
        ListView companies = agg.findViewById(R.id.lv_company);
        Screens.waitFor(() -> Screens.texts(companies).contains("金石陶瓷"));
        // The company list now holds only c1, so the company chosen next no longer exists on the
        // server.
        StandInServer.post("/stub/state", "{\"companies\":[{\"id\":\"c1\",\"fullName\":\"大连蓝焰燃气经营有限公司\",\"companyType\":\"1\"}]}");
        companies.performItemClick(companies.getChildAt(1), 1, 1);
        Screens.waitFor(() -> "公司不存在".equals(ShadowToast.getTextOfLatestToast()));
        // When the company is not found, the total shows a dash in place of a figure.
        assertTrue(Screens.texts(agg).contains("总计：-"));

        Sessions.logIn(app, "a-token-the-platform-dropped", "1");
        StaticsAggregationActivity expired = Screens.launch(StaticsAggregationActivity.class);
        Screens.waitFor(expired::isFinishing);
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void figuresWithThreeDecimalsAreRoundedForEveryChart() throws Exception {
        StandInServer.post("/stub/state", "{\"settings\":{\"m3PerKg\":1.3587}}");
        Sessions.logIn(app, "demo-admin-token", "1");
        StaticsAggregationActivity agg = Screens.launch(StaticsAggregationActivity.class);
        BarChart flow = agg.findViewById(R.id.ch_flowSite);
        // Yesterday: (1905 + 3310 + 640) kg * 1.3587 = 7955.1885 Nm3.
        Screens.waitFor(() -> flow.getData() != null && Screens.texts(agg).contains("共3个站  >"));
        // 7955.1885 rounds to two decimals, 7955.19, and the tight delta checks that rounding.
        assertEquals(7955.19f, y(flow, 8), 0.001f);
        agg.findViewById(R.id.ll_tag_month_6).performClick();
        // Each later switch must still load the chart with the right number of entries under the
        // four-decimal factor.
        Screens.waitFor(() -> flow.getData() != null && flow.getData().getEntryCount() == 6);

        agg.findViewById(R.id.tv_header_operators).performClick();
        Screens.waitFor(() -> flow.getData() != null && Screens.texts(agg).contains("共3个经营方  >"));
        agg.findViewById(R.id.ll_tag_day_10).performClick();
        Screens.waitFor(() -> flow.getData() != null && flow.getData().getEntryCount() == 10);
    }

    /**
     * The value of entry x in the chart's first data set; for the ten-day charts, x 8 is
     * yesterday.
     */
    private static float y(BarChart chart, int x) {
        return chart.getData().getDataSetByIndex(0).getEntryForIndex(x).getY();
    }
}
