/*
 * Tests the company statistics screens reached from StaticsAggregationActivity: flow totals by
 * company, one company's stations, level totals in kg, the hourly tab paged by station, a change
 * of start date, and a load-more that fails and is repeated. setUp points the app at StandInServer
 * under the host name localhost before it logs in and launches. serverAt saves a URL and then
 * calls reGetUrl, so the application reads it again. Flow figures are kg multiplied by 1.36 to
 * give Nm3.
 */
package com.dalnetec.gassteward.activity.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;
import com.dalnetec.gassteward.activity.StaticsAggregationActivity;
import com.dalnetec.gassteward.utility.MyUtils;
import com.dalnetec.gassteward.utility.ServiceUrlUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

/**
 * Company totals: the aggregation screen opens them on the platform that groups stations by company,
 * which the company_group_server_tag setting names: this machine's localhost entry.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticsCompanyTest {

    private StaticsAggregationActivity agg;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Keeps the port of StandInServer but writes the host as localhost.
        serverAt("http://localhost:" + new URL(StandInServer.url()).getPort() + "/");
        Sessions.logIn(app, "demo-admin-token", "1");
        agg = Screens.launch(StaticsAggregationActivity.class);
    }

    @Test
    public void companiesOfYesterdayThenOneCompanyByLabelAndSite() throws Exception {
        agg.findViewById(R.id.ll_flow).performClick();
        Activity companies = Screens.follow();
        // Yesterday's flow: 金石陶瓷 3310 kg, 海港食品 1905 kg, 北岸酒店 640 kg, in Nm3.
        Screens.waitFor(() -> Screens.texts(companies).contains("合计：7962.80Nm3"));
        // 3310, 1905 and 640 kg at 1.36 give 4501.60, 2590.80 and 870.40 Nm3, which add up to the
        // 7962.80 total.
        List<String> texts = Screens.texts(companies);
        assertEquals(MyUtils.getBeforeDataTime(0, -1).substring(5), ((TextView) companies.findViewById(R.id.tv_startDate)).getText());
        // A company's figure comes two texts after its name, and the larger total is listed first.
        assertTrue(texts.indexOf("金石陶瓷") + 2 == texts.indexOf("4501.60 Nm3"));
        assertTrue(texts.indexOf("4501.60 Nm3") < texts.indexOf("2590.80 Nm3"));

        ListView rows = companies.findViewById(R.id.lv_site);
        // Position 1 opens the company with 4501.60 Nm3, whose own screen repeats that total under
        // 共计.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity company = Screens.follow();
        ExpandableListView groups = company.findViewById(R.id.elv_sitegroup);
        Screens.waitFor(() -> Screens.texts(company).contains("LNG气化站"));
        assertEquals("金石陶瓷", Screens.texts(company).get(1));
        assertTrue(Screens.texts(company).contains("共计: 4501.60Nm3"));
        // Clicking group 0 expands it and shows its station; position 1 is then that station's
        // row, which opens the station screen.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Screens.waitFor(() -> Screens.texts(company).contains("金石陶瓷LNG气化站"));
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        Activity site = Screens.follow();
        assertEquals("金石陶瓷LNG气化站", Screens.texts(site).get(1));
    }

    @Test
    public void levelTotalsInKgAndTheHourlyTabPagedByStation() throws Exception {
        agg.findViewById(R.id.lv_level).performClick();
        Activity levels = Screens.follow();
        // The level total is given in kg, not in Nm3.
        Screens.waitFor(() -> Screens.texts(levels).contains("合计：5215.00kg"));
        assertTrue(Screens.texts(levels).contains("共2个站点")); // 海港食品 has two stations with a tank

        agg.findViewById(R.id.ll_flow).performClick();
        StaticsCompanyListActivity flow = (StaticsCompanyListActivity) Screens.follow();
        ListView rows = flow.findViewById(R.id.lv_site);
        // rows is set before the tab is chosen, so the tab's first request already asks for one
        // station per page, and the second station appears only after load more.
        flow.rows = 1;
        flow.findViewById(R.id.ll_tag_levelSite).performClick(); // 瞬时: by station, date and hour
        Screens.waitFor(() -> Screens.texts(flow).contains("金石陶瓷LNG气化站"));
        // Hourly rows start at 00:00 of today, written as MM-dd.
        assertTrue(Screens.texts(flow).contains(MyUtils.getTime("MM-dd") + " 00:00"));
        ((View) Screens.find(rows, "上拉或点击加载更多").getParent()).performClick();
        // The click goes to the parent of the load-more text; the next page brings the second
        // station at 2590.80 Nm3.
        Screens.waitFor(() -> Screens.texts(flow).contains("2590.80 Nm3"));
        // On this tab a row click starts nothing.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertNull(Screens.nextStarted());

        flow.findViewById(R.id.ll_startDate).performClick();
        Screens.pickDate(MyUtils.getBeforeDataTime(0, -2) + " 00:00");
        // Two days from the first page again: 3180 + 3310 kg.
        Screens.waitFor(() -> Screens.texts(flow).contains("8826.40 Nm3"));
        // 8826.40 is 6490 kg times 1.36; after this reload from the first page the adapter holds
        // three rows.
        assertEquals(3, rows.getAdapter().getCount());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        agg.findViewById(R.id.ll_flow).performClick();
        StaticsCompanyListActivity flow = (StaticsCompanyListActivity) Screens.follow();
        ListView rows = flow.findViewById(R.id.lv_site);
        flow.rows = 1;
        flow.findViewById(R.id.ll_tag_levelSite).performClick();
        Screens.waitFor(() -> Screens.texts(flow).contains("金石陶瓷LNG气化站"));
        View more = (View) Screens.find(rows, "上拉或点击加载更多").getParent();
        // The working URL is kept, so serverAt can save it again once the offline request has
        // failed.
        String url = app.getServerUrl();
        StandInServer.offline(true);
        more.performClick();
        // 网络异常，请稍后再试 means network error, try again later.
        Screens.waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        serverAt(url);
        // The retry must fetch the page that failed, so it brings the second station's 2590.80
        // Nm3, the same figure a first load-more gives.
        more.performClick();
        Screens.waitFor(() -> Screens.texts(flow).contains("2590.80 Nm3"));
    }

    /**
     * Saving the URL alone is not enough; reGetUrl makes the application read the saved value.
     */
    private void serverAt(String url) {
        ServiceUrlUtility.saveServerUrl(app, url);
        app.reGetUrl();
    }
}
