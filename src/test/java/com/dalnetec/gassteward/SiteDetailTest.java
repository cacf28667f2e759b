package com.dalnetec.gassteward;

import static com.dalnetec.gassteward.SiteListTest.shows;
import static com.dalnetec.gassteward.SiteListTest.showsNot;
import static com.dalnetec.gassteward.SiteListTest.tapRow;
import static com.dalnetec.gassteward.SiteListTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetec.gassteward.activity.DeviceDetailedActivity;
import com.dalnetec.gassteward.activity.DeviceListActivity;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.MainActivity;
import com.dalnetec.gassteward.activity.AttentionListActivity;
import com.dalnetec.gassteward.activity.cylinder.CylinderDetailActivity;
import com.dalnetec.gassteward.adapter.DeviceDetailedAdapter;
import com.dalnetec.gassteward.model.DeviceDataTimeModel;
import com.dalnetec.gassteward.model.DeviceDataTimeModelTwo;
import com.dalnetec.gassteward.view.SwipeListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;

/** Site detail with its tabs, cylinders and menu, following items, and the followed-sites list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SiteDetailTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = Sessions.admin();
    }

    /** Site detail opened as the site lists open it. */
    static Activity detail(String siteId, String siteName, int siteType) {
        // The three extras are what the detail screen reads: site id, name, and site type (0 for a
        // site, 1 for a gas use point in the tests below).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailedActivity.class)
                .putExtra("siteId", siteId).putExtra("siteName", siteName).putExtra("siteType", siteType);
        return Screens.launch(DeviceDetailedActivity.class, intent);
    }

    /** Taps the entry of the detail's menu popup. */
    static void tapMenu(Activity detail, String entry) {
        detail.findViewById(R.id.iv_menu_more).performClick();
        // Screens.find returns null if the popup has no such entry, so a missing entry fails here
        // with an exception.
        Screens.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry).performClick();
    }

    static List<String> followedBy(String userId) throws Exception {
        JSONArray all = StandInServer.state().getJSONArray("attentions");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (userId.equals(all.getJSONObject(i).getString("userId"))) {
                out.add(all.getJSONObject(i).getString("paramId"));
            }
        }
        return out;
    }

    /** A row of two cells of one parameter, showing the value (or no data for ""). */
    private static DeviceDataTimeModelTwo cells(String value) {
        // Both cells of the row get the same parameter name and value, so each side of a two-cell
        // row can be checked alike.
        DeviceDataTimeModelTwo row = new DeviceDataTimeModelTwo();
        row.deviceDataTimeModel1 = new DeviceDataTimeModel();
        row.deviceDataTimeModel2 = new DeviceDataTimeModel();
        for (DeviceDataTimeModel cell : Arrays.asList(row.deviceDataTimeModel1, row.deviceDataTimeModel2)) {
            cell.setParamName("储罐液位");
            cell.setReal_data(value);
        }
        return row;
    }

    @Test
    @Config(qualifiers = "+hdpi")
    public void aValueInARowThatShowedNoDataHasTheValueSize() {
        DeviceDetailedAdapter adapter = new DeviceDetailedAdapter(app, Arrays.asList(cells(""), cells("16850")));
        ListView list = new ListView(app);
        // The view made for the no-data row 0 is passed back as convertView for row 1, so the test
        // covers a recycled row moving from no data to a value.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        // 18sp in pixels at hdpi, where the density is 1.5 and the font scale is 1, is 27px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, app.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) row.findViewById(R.id.tv_dataTimeValue1)).getTextSize(), 0.01f);
        assertEquals(px, ((TextView) row.findViewById(R.id.tv_dataTimeValue2)).getTextSize(), 0.01f);
    }

    @Test
    public void detailShowsHeaderFourTabsAndMenuEntries() throws Exception {
        Activity list = Screens.launch(DeviceListActivity.class);
        tapRow(list.findViewById(R.id.lt_device), 2);
        Activity detail = Screens.follow();
        shows(detail, "海港食品LNG气化站", "正常", "用气中", "今日用量(Nm3)", "昨日用量(Nm3)", "2590.80", "RTU状态：正常",
                "1#储罐", "储罐液位(kg)", "16850", "67%", "气化调压撬", "紧急切断阀", "开启");
        // The three header tabs group the same items by type, by line and by custom group.
        detail.findViewById(R.id.ll_tag_type_headView).performClick();
        shows(detail, "液位", "压力", "温度", "瞬时流量", "阀门状态");
        detail.findViewById(R.id.ll_tag_line_headView).performClick();
        shows(detail, "1#储罐-主路", "气化调压撬-主路");
        detail.findViewById(R.id.ll_tag_custom_headView).performClick();
        shows(detail, "重点监测", "安全联锁", "未定义");

        tapMenu(detail, "编辑备注");
        // Menu entries are checked from the intents they start, without opening those screens.
        Intent memo = Screens.nextStarted();
        assertEquals("s1", memo.getStringExtra("dataId"));
        assertEquals("1", memo.getStringExtra("type"));
        tapMenu(detail, "查看位置");
        assertEquals("121.5921,38.9145", Screens.nextStarted().getStringExtra("lonlat"));
        tapMenu(detail, "图形监控");
        Intent monitoring = Screens.nextStarted();
        assertEquals("MonitoringActivity", monitoring.getComponent().getShortClassName().replace(".activity.", ""));
        assertEquals("s1", monitoring.getStringExtra("siteId"));
    }

    @Test
    public void followAndUnfollowItemsAtMostTwoASite() throws Exception {
        Activity detail = detail("s2", "金石陶瓷LNG气化站", 0);
        ListView rows = detail.findViewById(R.id.lv_dataTime);
        shows(detail, "储罐液位(kg)", "储罐压力(MPa)", "环境温度(℃)");
        // Rows: (储罐液位, 储罐压力), (环境温度), (瞬时流量, 累计流量); 储罐液位 is followed already.
        rows.getChildAt(2).findViewById(R.id.iv_dataTimeImportant2).performClick();
        Screens.waitFor(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        // Following p8 leaves the already followed p7 in place, which makes two followed items for
        // this site.
        assertTrue(followedBy("u1").containsAll(Arrays.asList("p7", "p8")));

        rows.getChildAt(3).findViewById(R.id.iv_dataTimeImportant1).performClick();
        // A third follow is refused on the device itself with a toast, so this check needs no
        // wait.
        assertEquals("最多关注两项", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(2).findViewById(R.id.iv_dataTimeImportant1).performClick();
        Screens.waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        List<String> followed = followedBy("u1");
        assertTrue(followed.contains("p8"));
        // Unfollowing p7 leaves only p8, and p9 was never added by the refused tap.
        assertFalse(followed.contains("p7") || followed.contains("p9"));
    }

    @Test
    public void followedSitesSwipeAndUnfollowRemovesTheSite() throws Exception {
        Activity main = Screens.launch(MainActivity.class);
        main.findViewById(R.id.tv_toAttentionListActivity).performClick();
        Activity followed = Screens.follow();
        assertTrue(followed instanceof AttentionListActivity);
        shows(followed, "海港食品加工有限公司-海港食品LNG气化站", "金石陶瓷制品有限公司-金石陶瓷LNG气化站",
                "海港食品加工有限公司-海港食品-蒸汽锅炉", "大连蓝焰燃气经营有限公司-辽B·D1234 LNG槽车", "储罐压力(MPa)");

        SwipeListView list = followed.findViewById(R.id.lv_attention);
        View row = list.getChildAt(1);
        float x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down near the right edge, a short move past the touch slop, a long move left, then up,
        // each event 20 ms after the one before, as a swipe that opens the row's right-hand view.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 60}, {MotionEvent.ACTION_MOVE, x - 300}, {MotionEvent.ACTION_UP, x - 300}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, (int) e[0], e[1], y, 0));
        }
        // The row is open once its scroll equals the width of the right view; item_right can only
        // be tapped after that.
        Screens.waitFor(() -> row.getScrollX() == list.getRightViewWidth());
        row.findViewById(R.id.item_right).performClick();
        showsNot(followed, "海港食品加工有限公司-海港食品LNG气化站");
        shows(followed, "金石陶瓷制品有限公司-金石陶瓷LNG气化站");
        List<String> left = followedBy("u1");
        // Unfollowing the site drops its followed items p1 and p2 on the server too.
        assertFalse(left.contains("p1") || left.contains("p2"));

        // With the first site gone, row 1 now holds s2.
        tapRow(list, 1);
        assertEquals("s2", Screens.follow().getIntent().getStringExtra("siteId"));
    }

    @Test
    public void aDeviceWithoutANameStillGroupsItsItems() throws Exception {
        JSONArray sites = StandInServer.state().getJSONArray("sites");
        sites.getJSONObject(0).getJSONArray("devices").getJSONObject(0).put("name", "");
        StandInServer.post("/stub/state", new JSONObject().put("sites", sites).toString());
        Activity detail = detail("s1", "海港食品LNG气化站", 0);
        shows(detail, "储罐液位(kg)", "气化调压撬");
        detail.findViewById(R.id.ll_tag_line_headView).performClick();
        // Under the line tab the blank device name leaves only the "-主路" suffix, yet its items
        // still form a group.
        shows(detail, "-主路", "气化调压撬-主路");
    }

    @Test
    public void followedListAsksAgainForAPageThatFailedToLoad() throws Exception {
        JSONArray sites = StandInServer.state().getJSONArray("sites");
        for (int i = 1; i <= 41; i++) { // 45 followed sites, 20 a page
            sites.put(new JSONObject(sites.getJSONObject(0).toString()).put("id", "sx" + i).put("name", "关注站" + i));
        }
        StandInServer.post("/stub/state", new JSONObject().put("sites", sites).toString());
        Activity followed = Screens.launch(AttentionListActivity.class);
        ListView list = followed.findViewById(R.id.lv_attention);
        // Counts the rows of the wrapped adapter, which leaves out the list's header and footer
        // views.
        IntSupplier rows = () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
        Screens.waitFor(() -> rows.getAsInt() == 20);
        // The adapter's last item is the footer; its first child is the view that loads the next
        // page.
        View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        StandInServer.offline(true);
        more.performClick();
        // With the server offline the load fails with one toast, and the row count stays at 20.
        Screens.waitFor(() -> ShadowToast.shownToastCount() == 1);
        StandInServer.offline(false);
        more.performClick();
        // Tapping the same view again asks for the failed page once more, which brings the count
        // to 40.
        Screens.waitFor(() -> rows.getAsInt() == 40);
    }

    @Test
    public void gasUsePointListsItsCylindersWhichOpenTheCylinderScreen() throws Exception {
        // siteType 1 opens a gas use point, whose rows list its cylinders under the meter.
        Activity detail = detail("g4", "北岸酒店-厨房瓶组", 1);
        shows(detail, "北岸酒店-厨房瓶组", "瓶组燃气表", "6.3", "钢瓶", "DLYP-0001", "剩余液量:77.00%", "91.67L 38.50Kg", "DLYP-0004");
        // Row 3 holds cylinder cy1, and tapping it opens the cylinder screen with that id.
        tapRow(detail.findViewById(R.id.lv_dataTime), 3);
        Activity cylinder = Screens.follow();
        assertTrue(cylinder instanceof CylinderDetailActivity);
        assertEquals("cy1", cylinder.getIntent().getStringExtra("cylinderId"));
    }

    @Test
    public void unknownSiteShowsItsMessageAndExpiredSessionGoesToLogin() throws Exception {
        detail("s99", "已删除的站", 0);
        Screens.waitFor(() -> "站点不存在".equals(ShadowToast.getTextOfLatestToast()));

        for (Class<? extends Activity> screen : Arrays.asList(DeviceDetailedActivity.class, AttentionListActivity.class)) {
            // The session is replaced with expired-token before each screen, since the previous
            // iteration's redirect to login does not clear it for the next one.
            Sessions.logIn(app, "expired-token", "1");
            Activity a = Screens.launch(screen, new Intent(app, screen).putExtra("siteId", "s1"));
            // The screen's simple name is the failure message, so a failure shows which of the two
            // screens did not redirect to login.
            assertEquals(screen.getSimpleName(), LoginActivity.class.getName(), waitForStart().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }
}
