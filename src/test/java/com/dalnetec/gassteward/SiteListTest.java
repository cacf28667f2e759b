/*
 * Robolectric tests for the site list screen, run against the StandInServer's data with a fresh
 * admin session from Sessions.admin before each test. The helpers shows, showsNot and tapRow poll
 * through Screens.waitFor until texts appear or vanish, or until a row is laid out. Each test then
 * moves on to the activity that was started, using Screens.follow. The tests cover the list's tabs
 * and company and site-group filters, search, the label-group screens seen through a localhost
 * server URL, and paging by "load more", including a retry after a failed page. They also check
 * that an expired session leads to login and that a reply cut off mid-body counts as a network
 * error. The tall screen qualifier lets more rows be laid out at once.
 */
package com.dalnetec.gassteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalnetec.gassteward.activity.DeviceDetailedActivity;
import com.dalnetec.gassteward.activity.DeviceListActivity;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.MainActivity;
import com.dalnetec.gassteward.activity.SiteLabelGroupActivity;
import com.dalnetec.gassteward.utility.ServiceUrlUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;

/** Site list with its tabs and filters, search, and the label-group screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SiteListTest {

    /**
     * The session's application, kept so that tests can change the saved server URL or log in
     * again with another token.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = Sessions.admin();
    }

    /**
     * Waits until every given text is on screen together, in any order, since containsAll ignores
     * position.
     */
    static void shows(Activity a, String... texts) {
        Screens.waitFor(() -> Screens.texts(a).containsAll(Arrays.asList(texts)));
    }

    /**
     * Used after a filter or load, where the old row may vanish only once the reloaded list is
     * bound.
     */
    static void showsNot(Activity a, String text) {
        Screens.waitFor(() -> !Screens.texts(a).contains(text));
    }

    /** Taps a row of a list: its position counts the list's header rows. */
    static void tapRow(ListView list, int position) {
        // A row exists as a child only once it is laid out, so this waits first. getChildAt counts
        // from the first visible row: with position 2 and first visible 0, the tap goes to child
        // 2.
        Screens.waitFor(() -> list.getLastVisiblePosition() >= position);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    @Test
    public void siteListFromHomeShowsEachKindFiltersAndOpensDetail() throws Exception {
        Activity main = Screens.launch(MainActivity.class);
        main.findViewById(R.id.btn_DeviceListActivity).performClick();
        Activity list = Screens.follow();
        // The device tab is shown first, and its rows carry the server's site names together with
        // status and reading texts.
        shows(list, "海港食品加工有限公司", "海港食品LNG气化站", "正常", "用气中", "16850", "储罐液位(kg)", "金石陶瓷LNG气化站", "北岸酒店CNG减压站");
        // Each header tab rebinds the same list with another kind of row. The device tab at the
        // end brings the site rows back.
        list.findViewById(R.id.tv_header_terminal).performClick();
        shows(list, "海港食品-蒸汽锅炉", "42.5", "瞬时流量(m3/h)", "昨日用量(Nm3)", "北岸酒店-厨房瓶组");
        list.findViewById(R.id.tv_header_vehicle).performClick();
        shows(list, "辽B·D1234 LNG槽车", "62", "车速(km/h)", "进入地图");
        list.findViewById(R.id.tv_header_device).performClick();
        shows(list, "海港食品LNG气化站");

        list.findViewById(R.id.tv_screeningCondition).performClick();
        shows(list, "海港食品", "金石陶瓷", "北岸酒店");
        // Row 1 is the second company. Picking it drops the first company's sites and shows that
        // company's site groups.
        tapRow(list.findViewById(R.id.lv_company), 1);
        showsNot(list, "海港食品LNG气化站");
        shows(list, "金石陶瓷LNG气化站", "LNG气化站", "重点客户");
        tapRow(list.findViewById(R.id.lv_siteGroup), 0);
        showsNot(list, "重点客户");
        // The wrapped adapter counts only data rows, without the header and footer views that
        // HeaderViewListAdapter adds, so exactly one site is left.
        assertEquals(1, ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.lt_device)).getAdapter()).getWrappedAdapter().getCount());

        // Position 2 is that single site, because positions 0 and 1 belong to header rows.
        // Position 1 is the one that opens search in the next test.
        tapRow(list.findViewById(R.id.lt_device), 2);
        Activity detail = Screens.follow();
        assertTrue(detail instanceof DeviceDetailedActivity);
        shows(detail, "金石陶瓷LNG气化站", "主储罐", "5200");
    }

    @Test
    public void searchFindsMatchingSitesOrAnEmptyList() throws Exception {
        Activity list = Screens.launch(DeviceListActivity.class);
        shows(list, "搜索站点");
        // Position 1 is the search header row, which opens the search screen.
        tapRow(list.findViewById(R.id.lt_device), 1);
        Activity search = Screens.follow();
        EditText box = search.findViewById(R.id.tv_search);

        box.setText("没有这个站");
        // Setting the text alone starts nothing. The search action stands in for the keyboard's
        // search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(search, "没有搜到结果！");
        box.setText("海港");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One keyword matches both site names and the names the terminal tab showed, while another
        // company's site stays out.
        shows(search, "海港食品LNG气化站", "海港食品二厂气化站", "海港食品-蒸汽锅炉", "海港食品-油炸生产线");
        assertFalse(Screens.texts(search).contains("金石陶瓷LNG气化站"));

        tapRow(search.findViewById(R.id.lv_list), 2);
        Activity detail = Screens.follow();
        // The third result is a terminal name, and its detail receives siteType 1. The default of
        // -1 would show that the extra was missing.
        assertEquals(1, detail.getIntent().getIntExtra("siteType", -1));
        shows(detail, "海港食品-蒸汽锅炉", "锅炉燃气表", "152340.5");
    }

    @Test
    public void labelGroupDeploymentListsCompaniesThenTheirSitesByLabel() throws Exception {
        // The platform whose device tab lists label groups: the label_group_server_tag setting names
        // this machine's localhost entry.
        ServiceUrlUtility.saveServerUrl(app, "http://localhost:" + new URL(StandInServer.url()).getPort() + "/");
        // reGetUrl makes the app read the saved URL again. The host is now localhost, with the
        // StandInServer's own port, so requests still reach it.
        app.reGetUrl();
        Activity list = Screens.launch(DeviceListActivity.class);
        // In this deployment the device tab lists companies, each with its site count.
        shows(list, "海港食品", "共：4个站", "金石陶瓷", "北岸酒店");
        // Position 2 is the first company, after the two header rows.
        tapRow(list.findViewById(R.id.lt_device), 2);
        Activity groups = Screens.follow();
        assertTrue(groups instanceof SiteLabelGroupActivity);
        shows(groups, "海港食品", "LNG气化站", "重点客户", "共：1个站");

        ExpandableListView tree = groups.findViewById(R.id.elv_sitegroup);
        tree.expandGroup(1);
        shows(groups, "海港食品二厂气化站", "未用气", "异常");
        // Flat positions count group rows as well as child rows. Here position 2 lands on the
        // expanded group's site, whose id s4 goes into the intent.
        tapRow(tree, 2);
        Activity detail = Screens.follow();
        assertEquals("s4", detail.getIntent().getStringExtra("siteId"));
        shows(detail, "海港食品二厂气化站", "RTU状态：异常");
    }

    @Test
    @Config(qualifiers = "w411dp-h4000dp")
    public void companyFilterAfterLoadingMoreListsOnlyThatCompany() throws Exception {
        JSONObject state = StandInServer.state();
        JSONArray sites = state.getJSONArray("sites");
        // The server starts with 4 sites, so adding 8 gives 12: a first page of 10 rows, then 2
        // more after "load more".
        for (int i = 1; i <= 8; i++) {
            // Going through toString gives an independent copy of site 0, so the new id and name
            // don't change the original.
            sites.put(new JSONObject(sites.getJSONObject(0).toString()).put("id", "sx" + i).put("name", "海港新站" + i));
        }
        StandInServer.post("/stub/state", new JSONObject().put("sites", sites).toString());
        Activity list = Screens.launch(DeviceListActivity.class);
        ListView rows = list.findViewById(R.id.lt_device);
        shows(list, "海港新站8", "上拉或点击加载更多");
        assertEquals(10, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());

        ((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(0).performClick();
        shows(list, "金石陶瓷LNG气化站", "北岸酒店CNG减压站");
        showsNot(list, "上拉或点击加载更多");
        // 12 equals 4 plus 8: every site is loaded and the footer text is gone.
        assertEquals(12, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());

        list.findViewById(R.id.tv_screeningCondition).performClick();
        tapRow(list.findViewById(R.id.lv_company), 1);
        showsNot(list, "海港新站8");
        shows(list, "金石陶瓷LNG气化站");
        // After the company filter the count drops from 12 to that company's 1 site.
        assertEquals(1, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w411dp-h4000dp")
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        JSONArray sites = StandInServer.state().getJSONArray("sites");
        // 4 plus 17 gives 21 sites. The first page holds 10.
        for (int i = 1; i <= 17; i++) {
            sites.put(new JSONObject(sites.getJSONObject(0).toString()).put("id", "sx" + i).put("name", "海港新站" + i));
        }
        StandInServer.post("/stub/state", new JSONObject().put("sites", sites).toString());
        Activity list = Screens.launch(DeviceListActivity.class);
        ListView rows = list.findViewById(R.id.lt_device);
        shows(list, "上拉或点击加载更多");
        // The second page's request fails here. If that failure had moved the page counter on, the
        // next tap would fetch page 3, and the list would end at 11 rows instead of 20.
        StandInServer.tapOffline(((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(0));
        ((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(0).performClick();
        Screens.waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 20);
    }


    @Test
    public void expiredSessionOrEmptyKeywordOnListScreens() throws Exception {
        Activity list = Screens.launch(DeviceListActivity.class);
        tapRow(list.findViewById(R.id.lt_device), 1);
        Activity search = Screens.follow();
        ((EditText) search.findViewById(R.id.tv_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching with an empty box only shows a toast and sends no request.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        for (Class<? extends Activity> screen : Arrays.asList(DeviceListActivity.class, SiteLabelGroupActivity.class)) {
            // The expired token is set again before each screen, because going to login may clear
            // the session.
            Sessions.logIn(app, "expired-token", "1");
            Activity a = Screens.launch(screen, new Intent(app, screen).putExtra("companyId", "c2"));
            Intent next = waitForStart();
            // The screen's name becomes the failure message, so a failure shows which of the two
            // screens didn't redirect.
            assertEquals(screen.getSimpleName(), LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(a.isFinishing());
            assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aReplyCutOffMidBodyIsANetworkError() throws Exception {
        // The cutReply setting makes the server break off its reply for that path partway through
        // the body.
        StandInServer.post("/stub/state", "{\"settings\":{\"cutReply\":\"/site/fixSitePage\"}}");
        Screens.launch(DeviceListActivity.class);
        Screens.waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent waitForStart() {
        // A one-element array lets the lambda keep the intent it saw. The method returns the first
        // non-null result of Screens.nextStarted.
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = Screens.nextStarted()) != null);
        return next[0];
    }
}
