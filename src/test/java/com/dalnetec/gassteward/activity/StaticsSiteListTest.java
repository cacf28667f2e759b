/*
 * Robolectric tests of the statistics list of stations, gas-use points or operators, by day or by
 * hour, run as admin. They pick a period, check each row's figure and the order of the rows,
 * switch to hour mode, page through two-row pages from the footer and retry a failed load, and
 * open row details. Every list starts as the aggregation screen opens it, for the last ten days.
 * Figures use the default factor of 1.36 Nm3 per kg.
 */
package com.dalnetec.gassteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;
import com.dalnetec.gassteward.utility.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The statistics list of stations, gas-use points or operators, by day or by hour. */
@RunWith(RobolectricTestRunner.class)
public class StaticsSiteListTest {

    /**
     * Computed once, when the class loads, as a yyyy-MM-dd date.
     */
    private static final String YESTERDAY = MyUtils.getBeforeDataTime(0, -1);

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // Sessions.admin gives the logged-in application, used to build intents.
        app = Sessions.admin();
    }

    @Test
    public void pickedDaysListTheStationsAndARowOpensItsDetail() throws Exception {
        StaticsAggregationActivity agg = Screens.launch(StaticsAggregationActivity.class);
        agg.findViewById(R.id.ll_flow).performClick();
        Activity list = Screens.follow();
        Screens.waitFor(() -> Screens.texts(list).contains("北岸酒店CNG减压站"));
        pickPeriod(list, YESTERDAY, YESTERDAY);
        // 870.40 is 640 kg times 1.36.
        Screens.waitFor(() -> Screens.texts(list).contains("870.40 Nm3"));
        List<String> texts = Screens.texts(list);
        // Each station's name is followed by its figure: 3310 kg gives 4501.60 and 1905 kg gives
        // 2590.80.
        assertTrue(texts.indexOf("金石陶瓷LNG气化站") + 1 == texts.indexOf("4501.60 Nm3"));
        assertTrue(texts.indexOf("海港食品LNG气化站") + 1 == texts.indexOf("2590.80 Nm3"));
        // Rows are sorted with the larger figure first.
        assertTrue(texts.indexOf("4501.60 Nm3") < texts.indexOf("2590.80 Nm3"));

        ListView rows = list.findViewById(R.id.lv_site);
        // Position 1 is the first row after the header, the top station.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity detail = Screens.follow();
        assertEquals("金石陶瓷LNG气化站", Screens.texts(detail).get(1));
        // The detail screen takes its end date from the list's chosen period.
        assertEquals(YESTERDAY, ((TextView) detail.findViewById(R.id.tv_endDate)).getTag());
    }

    @Test
    public void hourModeTakesTheSamePeriodByTheHourAndItsRowsOpenNothing() {
        Activity list = open(0, 0);
        pickPeriod(list, YESTERDAY, YESTERDAY);
        Screens.waitFor(() -> Screens.texts(list).contains("4501.60 Nm3"));

        list.findViewById(R.id.ll_tag_levelSite).performClick(); // 瞬时
        List<String> texts = Screens.texts(list);
        // In hour mode the period runs from 00:00 on the start date to 00:00 on the day after the
        // end date, here yesterday to today.
        assertTrue(texts.contains(YESTERDAY.substring(5) + " 00:00"));
        assertTrue(texts.contains(MyUtils.getTime("MM-dd") + " 00:00"));
        Screens.waitFor(() -> Screens.texts(list).contains("4501.60 Nm3"));
        list.findViewById(R.id.ll_startDate).performClick();
        // Giving an hour with the date sets the start to 12:00 yesterday.
        Screens.pickDate(YESTERDAY + " 12");
        list.findViewById(R.id.btn_search).performClick();
        // From 12:00 the day's shape leaves 49 of its 102 parts: 3310 kg * 49 / 102 in Nm3.
        Screens.waitFor(() -> Screens.texts(list).contains("2162.53 Nm3"));
        ListView rows = list.findViewById(R.id.lv_site);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // Rows in hour mode start no screen.
        assertNull(Screens.nextStarted());
    }

    @Test
    public void pagesFollowOnAndAPeriodWithoutReadingsIsEmpty() {
        StaticsSiteListActivity list = open(1, 0);
        ListView rows = list.findViewById(R.id.lv_site);
        list.rows = 2; // two rows a page
        list.findViewById(R.id.btn_search).performClick();
        // Two rows plus the header and footer make 4.
        Screens.waitFor(() -> rows.getAdapter().getCount() == 4); // with the refresh header and load-more footer
        ((View) Screens.find(rows, "上拉或点击加载更多").getParent()).performClick();
        // Page two brings the count to 6.
        Screens.waitFor(() -> rows.getAdapter().getCount() == 6);
        assertTrue(Screens.texts(list).contains("北岸酒店-厨房瓶组"));
        // All four gas-use points are loaded, so the footer no longer offers more.
        assertNull(Screens.find(rows, "上拉或点击加载更多"));

        String tomorrow = MyUtils.getBeforeDataTime(0, 1);
        pickPeriod(list, tomorrow, tomorrow);
        Screens.waitFor(() -> list.findViewById(R.id.rl_emptyView).isShown());
        // An empty period leaves only the header and footer.
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        StaticsSiteListActivity list = open(1, 0);
        ListView rows = list.findViewById(R.id.lv_site);
        list.rows = 2; // two rows a page
        list.findViewById(R.id.btn_search).performClick();
        Screens.waitFor(() -> rows.getAdapter().getCount() == 4);
        View more = (View) Screens.find(rows, "上拉或点击加载更多").getParent();
        StandInServer.tapOffline(more);
        // With four points on two-row pages, page three is empty, so the count stays at 4 unless
        // page two is asked for again.
        more.performClick();
        Screens.waitFor(() -> rows.getAdapter().getCount() == 6);
    }


    @Test
    public void levelListOpensTheLevelDetailInKg() throws Exception {
        Activity list = open(0, 1);
        pickPeriod(list, YESTERDAY, YESTERDAY);
        // The level list shows the tank figure in kg.
        Screens.waitFor(() -> Screens.texts(list).contains("3310.00 kg"));
        ListView rows = list.findViewById(R.id.lv_site);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity detail = Screens.follow();
        // The detail keeps the level list's unit, kg.
        Screens.waitFor(() -> Screens.texts(detail).contains("3310.00kg"));
    }

    /** The list as the aggregation screen opens it for the last ten days. */
    private StaticsSiteListActivity open(int siteType, int dataType) {
        // The switch between day and hour is shown only for the flow list, and hours start at
        // 00:00.
        Intent intent = new Intent(app, StaticsSiteListActivity.class).putExtra("siteType", siteType)
                .putExtra("dataType", dataType).putExtra("isShowSwitchTag", dataType == 0)
                .putExtra("startDate", MyUtils.getBeforeDataTime(0, -9)).putExtra("endDate", MyUtils.getTime("yyyy-MM-dd"))
                .putExtra("startHour", "00:00").putExtra("endHour", "00:00");
        StaticsSiteListActivity list = Screens.launch(StaticsSiteListActivity.class, intent);
        // More than 2 items means at least one row besides the header and footer.
        Screens.waitFor(() -> ((ListView) list.findViewById(R.id.lv_site)).getAdapter().getCount() > 2);
        return list;
    }

    /**
     * Sets both dates with their pickers, then searches so the list reloads for that period.
     */
    private static void pickPeriod(Activity list, String start, String end) {
        list.findViewById(R.id.ll_startDate).performClick();
        Screens.pickDate(start);
        list.findViewById(R.id.ll_endDate).performClick();
        Screens.pickDate(end);
        list.findViewById(R.id.btn_search).performClick();
    }
}
