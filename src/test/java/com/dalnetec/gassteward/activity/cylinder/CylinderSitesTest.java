/*
 * Walks the cylinder site list reached from the Home tab of MainActivity: expanding a site,
 * opening a cylinder or a site from its row, refreshing by pull, and the single-site screen that
 * groups cylinders by line. The last two tests cover session failures. A missing UserInfo session
 * and a token the server no longer accepts both lead to LoginActivity, with the screen finishing.
 * openSites waits for the first groups, so every test starts with the list loaded.
 */
package com.dalnetec.gassteward.activity.cylinder;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Cylinder sites (from the Home tab's menu) and one site's cylinders. */
@RunWith(RobolectricTestRunner.class)
public class CylinderSitesTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = Sessions.admin();
    }

    /**
     * Opens the list the way a user does, from the Home tab menu, and returns only once groups
     * have arrived.
     */
    private ListSitesActivity openSites() throws Exception {
        Screens.launch(MainActivity.class).findViewById(R.id.ll_cylinder).performClick();
        ListSitesActivity sites = (ListSitesActivity) Screens.follow();
        ExpandableListView list = sites.findViewById(R.id.elv_sitegroup);
        Screens.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return sites;
    }

    /**
     * Waits until every given text is on screen at the same time.
     */
    private static void waitForTexts(Activity a, String... texts) {
        Screens.waitFor(() -> Screens.texts(a).containsAll(asList(texts)));
    }

    @Test
    public void sitesListTheirCylindersAndATapOpensTheCylinderOrTheSite() throws Exception {
        ListSitesActivity sites = openSites();
        ExpandableListView list = sites.findViewById(R.id.elv_sitegroup);
        list.performItemClick(null, 1, 0); // the first site, below the search header
        // Expanding the first site shows each of its cylinders with a line name and a remaining
        // percentage, and the next site row below them.
        waitForTexts(sites, "钢瓶监控", "海港食品-油炸生产线", "DLYP-0101", "A线路", "60.40%", "DLYP-0102", "B线路", "25.40%", "北岸酒店-厨房瓶组");

        // The packed child (0, 1) maps to a flat position past the header and the group row; this
        // second cylinder is cy6.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        Intent cylinder = Screens.nextStarted();
        assertEquals(CylinderDetailActivity.class.getName(), cylinder.getComponent().getClassName());
        assertEquals("cy6", cylinder.getStringExtra("cylinderId"));

        // Site rows carry a tag made of the site id and the name joined by ^; clicking one starts
        // the site screen with that id.
        list.findViewWithTag("g4^北岸酒店-厨房瓶组").performClick();
        assertEquals("g4", Screens.nextStarted().getStringExtra("siteId"));
    }

    @Test
    public void aPullShowsTheServersNewList() throws Exception {
        ListSitesActivity sites = openSites();
        // The posted state holds a single cylinder, at site g1, so after the refresh the list must
        // have just one site group.
        StandInServer.post("/stub/state", "{\"cylinders\":[{\"id\":\"cy9\",\"code\":\"DLYP-0901\",\"siteId\":\"g1\",\"line\":1,"
                + "\"fullKg\":50,\"kg\":10,\"received\":\"@-1 10:00\"}]}");
        PtrFrameLayout frame = sites.findViewById(R.id.rotate_header_web_view_frame);
        // The header moves at once: its scroller would not end while the test's clock stands still.
        frame.setDurationToCloseHeader(0);
        // Then the header has to stop refreshing once the new list is in, which the wait after the
        // text checks.
        frame.autoRefresh();
        waitForTexts(sites, "海港食品-蒸汽锅炉");
        Screens.waitFor(() -> !frame.isRefreshing());
        assertEquals(1, ((ExpandableListView) sites.findViewById(R.id.elv_sitegroup)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void oneSiteShowsItsCylindersGroupedByLine() throws Exception {
        ExpandableListView list = openSites().findViewById(R.id.elv_sitegroup);
        list.findViewWithTag("g4^北岸酒店-厨房瓶组").performClick();
        Activity site = Screens.follow();
        // Site g4 shows three lines plus a default group, with one cylinder in all.
        waitForTexts(site, "北岸酒店-厨房瓶组", "A线路", "B线路", "C线路", "默认", "共1个钢瓶");
        ExpandableListView lines = site.findViewById(R.id.elv_sitegroup);
        // Group 3, the fourth, holds that one cylinder, DLYP-0004 at 98.00 %.
        lines.expandGroup(3);
        waitForTexts(site, "DLYP-0004", "98.00%");
        lines.performItemClick(null, lines.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);
        assertEquals("cy4", Screens.nextStarted().getStringExtra("cylinderId"));
    }

    @Test
    public void aSiteWithoutSessionSendsToLoginAndAnUnknownSiteShowsTheServersMessage() throws Exception {
        // First an unknown site id with a valid session: the server's 站点不存在 (site does not exist)
        // comes back as a toast.
        Intent unknown = new Intent(app, SiteDetailActivity.class).putExtra("siteId", "x9").putExtra("siteName", "无此站点");
        Screens.launch(SiteDetailActivity.class, unknown);
        Screens.waitFor(() -> "站点不存在".equals(ShadowToast.getTextOfLatestToast()));

        // With UserInfo cleared, the same launch toasts 请先登录 (log in first), starts LoginActivity
        // and finishes the site screen.
        app.setSession("UserInfo", null);
        Activity site = Screens.launch(SiteDetailActivity.class, unknown);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(site.isFinishing());
    }

    @Test
    public void anExpiredSessionSendsToLogin() throws Exception {
        // Mapping the admin token to null in the server state makes the next request with it fail
        // as expired.
        StandInServer.post("/stub/state", "{\"tokens\":{\"demo-admin-token\":null}}");
        ListSitesActivity sites = Screens.launch(ListSitesActivity.class);
        // A one-element array, so the lambda can keep the intent it found.
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = Screens.nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(sites.isFinishing());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // Besides the redirect, the expired session also removes UserInfo from the application.
        assertNull(app.getSession("UserInfo"));
    }
}
