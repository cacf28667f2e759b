/*
 * Drives the statistics tab of a gas-using company in Robolectric against StandInServer. setUp
 * logs in with company c2, launches UseGasMainActivity, waits out the tab bar's first moments,
 * taps the statistical tab and waits until the bar chart has data and the gas-use point link is
 * shown. Every test therefore starts with main and chart set and the first load done. The tests
 * check the ten daily bars and their total, the gas-use point list, the kg unit and the six-month
 * view, two-decimal rounding, and a pull-to-refresh. Where they need new figures, they change the
 * server's kg-to-Nm3 factor by posting to /stub/state.
 */
package com.dalnetec.gassteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;
import com.dalnetec.gassteward.utility.MyUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The Statistical tab of a gas-using company (海港食品: 蒸汽锅炉 and 油炸生产线). */
@RunWith(RobolectricTestRunner.class)
public class StatisticalFragmentTest {

    private UseGasMainActivity main;
    /**
     * Assigned inside the setUp wait condition, so it is the chart found once data had arrived;
     * tests read chart.getData() again after each reload instead of keeping an old dataset.
     */
    private BarChart chart;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The session and the company id are set before the launch, so the screen starts under
        // this company.
        Sessions.logIn((MyApplication) RuntimeEnvironment.getApplication(), "demo-haigang-token", "2").setCompanyId("c2");
        main = Screens.launch(UseGasMainActivity.class);
        long open = System.currentTimeMillis() + 250; // the tab bar drops taps in its first 200 ms
        Screens.waitFor(() -> System.currentTimeMillis() > open);
        main.findViewById(R.id.linear_tag_statistical).performClick();
        // Waits for both the chart data and the 共2个用气点 > text (two gas-use points in all), so the
        // first load has filled both the chart and the total link.
        Screens.waitFor(() -> (chart = main.findViewById(R.id.ch_flowSite)) != null && chart.getData() != null
                && Screens.texts(main).contains("共2个用气点 >"));
    }

    @Test
    public void tabShowsTenDaysAndItsTotalOpensTheGasUsePoints() throws Exception {
        // Dataset 0 holds one bar per day: index 8 carries yesterday's label, and the point list
        // shows the date nine days back, so index 0 is nine days ago and index 9 is today.
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        assertEquals(10, bars.getEntryCount());
        // Yesterday: 950 kg + 425 kg, at 1.36 Nm3 a kg.
        assertEquals(1870f, bars.getEntryForIndex(8).getY(), 0.01f);
        // The bar at index 8 is labelled with yesterday's date string from its sixth character on.
        assertEquals(MyUtils.getBeforeDataTime(0, -1).substring(5), label(8));
        // The total text is the rounded sum of all ten bars; bars adding up to 1869.6 would show
        // 总计：1870 Nm3.
        float sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += bars.getEntryForIndex(i).getY();
        }
        assertTrue(Screens.texts(main).contains("总计：" + Math.round(sum) + " Nm3"));

        // Tapping the total opens the gas-use point list; the wait is for the second point, so
        // both rows are loaded before the texts are read.
        main.findViewById(R.id.tv_flowSiteTotal).performClick();
        Activity list = Screens.follow();
        Screens.waitFor(() -> Screens.texts(list).contains("海港食品-油炸生产线"));
        List<String> texts = Screens.texts(list);
        // The second text on the list screen is 用气点统计 (gas-use point statistics).
        assertEquals("用气点统计", texts.get(1));
        assertTrue(texts.contains(MyUtils.getBeforeDataTime(0, -9).substring(5)));
        // The steam boiler point is listed before the frying line point.
        assertTrue(texts.indexOf("海港食品-蒸汽锅炉") < texts.indexOf("海港食品-油炸生产线"));
    }

    @Test
    public void unitSwitchToKgThenSixMonths() {
        // The unit button starts StaticsUnitSwitchActivity for a result, but Robolectric does not
        // run started activities, so the test launches that intent itself and hands the result
        // back with receiveResult.
        main.findViewById(R.id.ib_StaticsUnitSwitchActivity).performClick();
        Intent asked = Screens.nextStarted();
        StaticsUnitSwitchActivity units = Screens.launch(StaticsUnitSwitchActivity.class, asked);
        // Gas-use points have no level unit to choose.
        assertEquals(View.GONE, units.findViewById(R.id.ll_levelUnit).getVisibility());
        units.findViewById(R.id.rb_flowUnit_kg).performClick();
        units.findViewById(R.id.tv_sure).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
        // In kg, yesterday's bar is the raw 950 + 425 = 1375, without the 1.36 factor.
        Screens.waitFor(() -> chart.getData() != null && Screens.texts(main).toString().contains(" kg"));
        assertEquals(1375f, chart.getData().getDataSetByIndex(0).getEntryForIndex(8).getY(), 0.01f);

        // On the six-month tab there are six bars: label 0 is the month five months back and label
        // 5 is the current month, each shown as two digits plus 月.
        main.findViewById(R.id.ll_tag_month_6).performClick();
        Screens.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() == 6);
        assertEquals(MyUtils.getBeforeDataTime(-5, 0).substring(5, 7) + "月", label(0));
        assertEquals(MyUtils.getTime("MM") + "月", label(5));
    }

    @Test
    public void figuresWithThreeDecimalsAreRounded() throws Exception {
        // The factor is changed on the server first; switching to six months and back to ten days
        // makes the ten-day figures load again with 1.3587.
        StandInServer.post("/stub/state", "{\"settings\":{\"m3PerKg\":1.3587}}");
        main.findViewById(R.id.ll_tag_month_6).performClick();
        Screens.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() == 6);
        main.findViewById(R.id.ll_tag_day_10).performClick();
        // The assertion below allows only 0.001, while the unrounded 1868.2125 is 0.0025 away from
        // 1868.21, so it passes only if the bar holds the figure rounded to two decimals.
        Screens.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() == 10);
        // Yesterday: (950 + 425) kg * 1.3587 = 1868.2125 Nm3.
        assertEquals(1868.21f, chart.getData().getDataSetByIndex(0).getEntryForIndex(8).getY(), 0.001f);
    }

    @Test
    public void aPullOnTheSixMonthsTabEndsWhenTheNewFiguresCome() throws Exception {
        main.findViewById(R.id.ll_tag_month_6).performClick();
        Screens.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() == 6);
        // The six-month total before the refresh; with factor 2 in place of 1.36, the reloaded
        // total must differ.
        TextView total = main.findViewById(R.id.tv_flowSiteTotal);
        String before = total.getText().toString();
        StandInServer.post("/stub/state", "{\"settings\":{\"m3PerKg\":2}}");
        PtrFrameLayout frame = main.findViewById(R.id.rotate_header_web_view_frame);
        frame.setDurationToCloseHeader(0); // the header's scroller would not end on the test's clock
        // autoRefresh runs the same reload as a pull. The test waits first for the new total and
        // then for the header to stop refreshing, since the refresh must end once the figures
        // arrive.
        frame.autoRefresh();
        Screens.waitFor(() -> chart.getData() != null && !before.equals(total.getText().toString()));
        // The text alone could change while the header is still open; this second wait proves the
        // refresh was closed.
        Screens.waitFor(() -> !frame.isRefreshing());
    }

    /**
     * Formats index x with the chart's own x-axis formatter, so assertions compare what the axis
     * shows.
     */
    private String label(int x) {
        return chart.getXAxis().getValueFormatter().getFormattedValue(x, chart.getXAxis());
    }
}
