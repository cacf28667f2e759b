package com.dalnetec.gassteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;
import com.dalnetec.gassteward.utility.MyUtils;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** One site's (or operator's) statistics over a period: its curve, figures and day list. */
@RunWith(RobolectricTestRunner.class)
public class StaticsDetailedTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Sessions.logIn((MyApplication) RuntimeEnvironment.getApplication(), "demo-admin-token", "1");
    }

    @Test
    public void threePastDaysOfAStationAndTheirList() throws Exception {
        // Row 1 of the station list is 金石陶瓷LNG气化站.
        Activity detail = openRow(0, 1);
        detail.findViewById(R.id.ll_startDate).performClick();
        Screens.pickDate(MyUtils.getBeforeDataTime(0, -3));
        detail.findViewById(R.id.ll_endDate).performClick();
        Screens.pickDate(MyUtils.getBeforeDataTime(0, -1));
        detail.findViewById(R.id.btn_search).performClick();
        // 金石陶瓷LNG气化站 used 3405, 3180 and 3310 kg; in Nm3 and, by the hour, by the day's shape.
        Screens.waitFor(() -> Screens.texts(detail).contains("4485.73Nm3"));
        List<String> texts = Screens.texts(detail);
        // 4630.80 is the top day, 3405 kg; 186.91 is the mean spread over 24 hours, 4485.73 / 24;
        // 317.80 is the top hour.
        assertTrue(texts.containsAll(List.of("186.91Nm3", "4630.80Nm3", "317.80Nm3")));
        LineChart chart = detail.findViewById(R.id.chart1);
        // The chart has one point for each day of the period.
        assertEquals(3, chart.getData().getEntryCount());

        detail.findViewById(R.id.tv_toList).performClick();
        Activity list = Screens.follow();
        texts = Screens.texts(list);
        // Each day's label is followed by that day's figure, so the first day, 3405 kg, sits next
        // to 4630.8 Nm3.
        assertTrue(texts.indexOf(MyUtils.getBeforeDataTime(0, -3).substring(5)) + 1 == texts.indexOf("4630.8 Nm3"));
        assertTrue(texts.contains("最大小时:317.8 Nm3"));
    }

    @Test
    public void anOperatorCountsItsGasUsePointsAndAnEmptyPeriodShowsNoData() throws Exception {
        Activity detail = openRow(2, 2); // 海港食品加工有限公司, after 金石陶瓷
        Screens.waitFor(() -> Screens.texts(detail).contains("共2个用气点 >"));
        detail.findViewById(R.id.tv_OperateUsegasNum).performClick();
        Activity points = Screens.follow();
        Screens.waitFor(() -> Screens.texts(points).contains("海港食品-油炸生产线"));
        // Index 1 holds the title of the gas-use point list.
        assertEquals("用气点统计", Screens.texts(points).get(1));

        detail.findViewById(R.id.ll_startDate).performClick();
        // The start is today and the end yesterday, a period that holds no readings.
        Screens.pickDate(MyUtils.getTime("yyyy-MM-dd"));
        detail.findViewById(R.id.ll_endDate).performClick();
        Screens.pickDate(MyUtils.getBeforeDataTime(0, -1));
        detail.findViewById(R.id.btn_search).performClick();
        // With no readings, both the point count and the total drop to zero.
        Screens.waitFor(() -> Screens.texts(detail).contains("共0个用气点 >") && Screens.texts(detail).contains("0.00Nm3"));
        assertEquals("暂无数据", ((LineChart) detail.findViewById(R.id.chart1)).getNoDataText());
    }

    /** Opens row n of the ten-day flow list of stations (0) or operators (2). */
    private static Activity openRow(int siteType, int n) throws Exception {
        // The extras match the ten-day flow list: dataType 0, from nine days back to today.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaticsSiteListActivity.class)
                .putExtra("siteType", siteType).putExtra("dataType", 0)
                .putExtra("startDate", MyUtils.getBeforeDataTime(0, -9)).putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"));
        Activity list = Screens.launch(StaticsSiteListActivity.class, intent);
        ListView rows = list.findViewById(R.id.lv_site);
        // The adapter count includes the refresh header, so more than n + 1 items means position n
        // holds a loaded row.
        Screens.waitFor(() -> rows.getAdapter().getCount() > n + 1);
        // Position n counts the header at 0, so n = 1 is the first row.
        rows.performItemClick(rows.getChildAt(n), n, n);
        return Screens.follow();
    }
}
