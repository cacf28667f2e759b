package com.dalnetec.gassteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Real-time monitoring: the gas-using main screen's first tab and the monitoring web page. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {

    /**
     * The running application, so tests can read and clear its session.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        Sessions.logIn(app, "demo-haigang-token", "2");
    }

    /**
     * The ListView wraps its rows with a refresh header and a load-more footer, so counts taken
     * here cover only the loaded sites.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The group name that row i shows, or "" when it shows none. */
    private static String group(ListView list, int i) {
        // getView with a null convertView builds a fresh row for index i, so the check does not
        // depend on which rows are on screen.
        TextView name = rows(list).getView(i, null, list).findViewById(R.id.tv_groupName);
        // A row shows its group name only where a new company starts, so a hidden name reads as
        // "".
        return name.getVisibility() == View.VISIBLE ? name.getText().toString() : "";
    }

    @Test
    public void theFirstTabListsTheSitesUnderTheirCompanyAndATapOpensSiteDetail() throws Exception {
        Activity main = Screens.launch(UseGasMainActivity.class);
        ListView list = main.findViewById(R.id.lt_device);
        // The demo user has two sites, so two rows mean the first page has arrived.
        Screens.waitFor(() -> rows(list).getCount() == 2);
        assertTrue(Screens.texts(main).containsAll(java.util.Arrays.asList(
                "海港食品加工有限公司", "海港食品-蒸汽锅炉", "海港食品-油炸生产线", "1292.00", "昨日用量(Nm3)")));
        // Row 1 belongs to the same company as row 0, so its group name is hidden.
        assertEquals("", group(list, 1));
        // ListView positions count the header first, so position 2 is the second site, g2.
        list.performItemClick(null, 2, 0);
        Intent detail = Screens.nextStarted();
        assertEquals(DeviceDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g2", detail.getStringExtra("siteId"));
        assertEquals(1, detail.getIntExtra("siteType", 0));
    }

    /** Gives the user 25 sites, 用气点01 to 12 of one company and 13 to 25 of another. */
    private static void postSites() throws Exception {
        StringBuilder sites = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            // Each pass adds one site; for i = 13 this gives id x13, name 用气点13 and company c5,
            // since only 1 to 12 fall under c2.
            sites.append(i > 1 ? "," : "").append(String.format("{\"id\":\"x%02d\",\"kind\":\"useGas\",\"name\":\"用气点%02d\","
                    + "\"companyId\":\"%s\",\"devices\":[]}", i, i, i <= 12 ? "c2" : "c5"));
        }
        // Company c5 names c2 as its operator, and each site points to one of the two companies.
        StandInServer.post("/stub/state", "{\"companies\":[{\"id\":\"c2\",\"fullName\":\"海港食品加工有限公司\",\"companyType\":\"2\"},"
                + "{\"id\":\"c5\",\"fullName\":\"海港食品二厂\",\"companyType\":\"2\",\"operatorId\":\"c2\"}],\"sites\":[" + sites + "]}");
    }

    @Test
    public void pagesLoadOnATapOnTheFooterAndACompanySplitOverTwoPagesStaysOneGroup() throws Exception {
        postSites();
        Activity main = Screens.launch(UseGasMainActivity.class);
        ListView list = main.findViewById(R.id.lt_device);
        // A page holds 20 sites, so the five after that wait behind the footer.
        Screens.waitFor(() -> rows(list).getCount() == 20);
        list.setSelection(list.getCount() - 2); // scrolled down to the last row
        // The footer only counts as tapped once it is on screen, so the test waits until the last
        // position shows.
        Screens.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        Screens.click(list, "上拉或点击加载更多");
        Screens.waitFor(() -> rows(list).getCount() == 25);
        assertEquals("海港食品加工有限公司", group(list, 0));
        assertEquals("海港食品二厂", group(list, 12));
        // Row 20, x21, is the first row of page two but still belongs to c5 like row 19, so the
        // group does not start again.
        assertEquals("", group(list, 20));
        // With the header at position 0, position 25 is the 25th site, x25.
        list.performItemClick(null, 25, 0);
        assertEquals("x25", Screens.nextStarted().getStringExtra("siteId"));
        list.setSelection(list.getCount() - 2);
        Screens.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1); // all loaded: no footer
        assertTrue(!Screens.texts(list).contains("上拉或点击加载更多"));

        // A pull to refresh starts again at the first page, which now holds one site.
        StandInServer.post("/stub/state", "{\"sites\":[{\"id\":\"x01\",\"kind\":\"useGas\",\"name\":\"用气点01\","
                + "\"companyId\":\"c2\",\"devices\":[]}]}");
        // The pull only refreshes from the top, so the list is dragged up, at most ten times,
        // until its first row shows.
        for (int k = 0; k < 10 && list.getFirstVisiblePosition() > 0; k++) { // swipes back to the top
            Screens.drag(list, 100, 10, 350);
            // An always-true wait just lets pending UI work run between drags.
            Screens.waitFor(() -> true);
        }
        Screens.pullDown(list);
        Screens.waitFor(() -> rows(list).getCount() == 1);
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        postSites();
        Activity main = Screens.launch(UseGasMainActivity.class);
        ListView list = main.findViewById(R.id.lt_device);
        Screens.waitFor(() -> rows(list).getCount() == 20);
        // The outer adapter's last item is the footer; its first child is the view that takes the
        // tap.
        View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        StandInServer.tapOffline(footer);
        footer.performClick();
        // The failed request was for page two; if the list moved on to page three, which is empty
        // for 25 sites, it would stay at 20 rows, so 25 proves page two was asked for again.
        Screens.waitFor(() -> rows(list).getCount() == 25);
    }


    @Test
    public void theMonitoringPageShowsTheStandInsPageOfTheSiteAndClosesOnItsButton() throws Exception {
        // Site detail's "图形监控" menu hands over the site id that its details name.
        Activity monitor = Screens.launch(MonitoringActivity.class,
                new Intent(app, MonitoringActivity.class).putExtra("siteId", "s1"));
        // The shadow records the URL given to the WebView, so the test can check it without
        // rendering.
        String url = shadowOf((android.webkit.WebView) monitor.findViewById(R.id._webView)).getLastLoadedUrl();
        assertEquals(StandInServer.url() + "//html/realMonitor.html?site=s1", url);
        try (InputStream page = new URL(url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("海港食品LNG气化站 实时监控") && html.contains("储罐液位"));
        }
        // A volume key leaves the page open.
        monitor.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(monitor.isFinishing());
        Screens.click(monitor.getWindow().getDecorView(), "关闭");
        assertTrue(monitor.isFinishing());

        // With UserInfo cleared, the screen must refuse to open even though a site id is passed.
        app.setSession("UserInfo", null);
        Activity without = Screens.launch(MonitoringActivity.class, new Intent(app, MonitoringActivity.class).putExtra("siteId", "s1"));
        assertTrue(without.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
