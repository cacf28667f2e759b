/*
 * Exercises the Home tab of the main screen under an admin session, with its data from
 * StandInServer. Each test shapes server state by posting to /stub/state before or after launching
 * MainActivity, then waits on view counts or texts before asserting, because loads arrive later
 * than the launch. Taps on entries are checked through Screens.nextStarted(), which gives the
 * intent the click started, or null when none was. A later server change reaches the screen only
 * through a pull-down on the refresh frame, so the pull must follow the post.
 */
package com.dalnetec.gassteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;
import com.dalnetec.gassteward.activity.cylinder.ListSitesActivity;
import com.dalnetec.gassteward.model.AlarmModel;
import com.dalnetec.gassteward.model.HomeMenuModel;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Home tab of an operating company's user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // Kept so tests can read the Menus and UserInfo sessions after the screen has loaded.
        app = Sessions.admin();
    }

    /**
     * Child count of a container; for the followed-site gallery and the latest-alarm list, one
     * child stands for one item.
     */
    private static int count(Activity a, int id) {
        return ((ViewGroup) a.findViewById(id)).getChildCount();
    }

    @Test
    public void homeShowsBannersHeadlineAlarmsAndFollowedSitesAndOpensEachEntry() throws Exception {
        Activity main = Screens.launch(MainActivity.class);
        TextView badge = main.findViewById(R.id.tv_AlarmNum);
        RollPagerView banners = main.findViewById(R.id.loop_view_pager);
        // All four hold only when every Home load has arrived: badge 5, three followed sites,
        // three alarm rows and three banners.
        Screens.waitFor(() -> "5".equals(badge.getText().toString()) && count(main, R.id.id_gallery) == 3
                && count(main, R.id.ll_latest_alarm) == 3 && banners.getAdapter().getCount() == 3);
        assertTrue(Screens.texts(main).containsAll(Arrays.asList("金石陶瓷液位偏低",
                "海港食品加工有限公司-海港食品LNG气化站", "储罐压力高报警", "储罐液位低报警", "更多 >")));
        // The first page of the roll pager holds the banner ImageView as its first child.
        ImageView banner = (ImageView) ((ViewGroup) banners.getChildAt(0)).getChildAt(0);
        // A BitmapDrawable 720 pixels wide shows that the banner image was fetched and decoded
        // into the view.
        Screens.waitFor(() -> banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 720);

        // The drag is used as a tap on the current banner; the intent it starts carries the page
        // url and the banner title as extras.
        Screens.drag(banners, 20, 20, 20);
        Intent web = Screens.nextStarted();
        // The url extra is the server base URL followed by the banner's page path.
        assertEquals(StandInServer.url() + "/pages/news-1.html", web.getStringExtra("url"));
        assertEquals("安全用气宣传周", web.getStringExtra("title"));
        ((ViewGroup) main.findViewById(R.id.ll_latest_alarm)).getChildAt(1).performClick();
        // The second alarm row opens alarm details with the whole AlarmModel passed as a
        // serializable extra.
        Intent alarm = Screens.nextStarted();
        assertEquals(AlarmDetailedActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("金石陶瓷LNG气化站", ((AlarmModel) alarm.getSerializableExtra("mAlarmModel")).getSiteName());
        ((ViewGroup) main.findViewById(R.id.id_gallery)).getChildAt(2).performClick();
        // The third followed site opens device details, keyed by the siteId extra v1.
        Intent site = Screens.nextStarted();
        assertEquals(DeviceDetailedActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("v1", site.getStringExtra("siteId"));

        // Pairs of a view id and the activity its click must start. The loop clicks them in this
        // order and reads each started intent in turn, so an entry that starts nothing leaves
        // nextStarted null and fails at its own pair.
        Object[][] entries = {{R.id.btn_DeviceListActivity, DeviceListActivity.class},
            {R.id.btn_DeviceListActivity1, DeviceListActivity.class}, {R.id.ll_cylinder, ListSitesActivity.class},
            {R.id.btn_DeviceListActivity2, DeviceListActivity.class}, {R.id.btn_AlarmListActivity, AlarmListActivity.class},
            {R.id.ll_Statistics, StaticsAggregationActivity.class}, {R.id.btn_mapActivity, MapActivity.class},
            {R.id.ll_msg_title, MsgListActivity.class}, {R.id.tv_toAttentionListActivity, AttentionListActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), Screens.nextStarted().getComponent().getClassName());
        }

        // A pull to refresh reloads: an alarm handled meanwhile on the platform leaves the list.
        StandInServer.post("/stub/state", "{\"alarms\":[{\"id\":\"a1\",\"siteId\":\"s2\",\"deviceId\":\"d3\","
                + "\"name\":\"储罐液位低报警\",\"type\":1,\"start\":\"@-3h\",\"end\":\"\",\"handle\":\"0\"}]}");
        // Only the pull makes the tab reload, so the post above must come first.
        Screens.pullDown(main.findViewById(R.id.rotate_header_web_view_frame));
        // With one open alarm left, the badge reads 1 and a single alarm row remains.
        Screens.waitFor(() -> "1".equals(badge.getText().toString()) && count(main, R.id.ll_latest_alarm) == 1);
    }

    @Test
    public void aFollowedSiteWithThreeItemsShowsTheFirstTwo() throws Exception {
        // Three followed parameters for one user; the wait below expects them to share a single
        // gallery card.
        StandInServer.post("/stub/state", "{\"attentions\":[{\"userId\":\"u1\",\"paramId\":\"p1\"},"
                + "{\"userId\":\"u1\",\"paramId\":\"p2\"},{\"userId\":\"u1\",\"paramId\":\"p3\"}]}");
        Activity main = Screens.launch(MainActivity.class);
        Screens.waitFor(() -> count(main, R.id.id_gallery) == 1);
        // The card shows the values of the first two items; this checks those two are present, not
        // that the third is absent.
        assertTrue(Screens.texts(main.findViewById(R.id.id_gallery)).containsAll(Arrays.asList("16850", "0.45")));
    }

    @Test
    public void entriesWithoutTheirMenuFlagAnswerNoRightAndDeliveryIsInDevelopment() throws Exception {
        // The platform gives this user's role the site list only.
        StandInServer.post("/stub/state", "{\"roles\":[{\"id\":1,\"name\":\"巡检\",\"menus\":[\"PHONE_MENU_1\"]}]}");
        Activity main = Screens.launch(MainActivity.class);
        // The menus come with the user info that the Home tab reloads.
        Screens.waitFor(() -> !((HomeMenuModel) app.getSession("Menus")).PHONE_MENU_8);
        // Each of these four entries must show the no-right toast and start nothing, one after
        // another.
        for (int id : new int[] {R.id.btn_mapActivity, R.id.btn_DeviceListActivity1, R.id.btn_AlarmListActivity, R.id.ll_Statistics}) {
            main.findViewById(id).performClick();
            assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
            assertNull(Screens.nextStarted());
        }
        // The site-list entry still opens, in line with the single menu the role keeps.
        main.findViewById(R.id.btn_DeviceListActivity).performClick();
        assertEquals(DeviceListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // The delivery list is open to the demo account only.
        StandInServer.post("/stub/state", "{\"roles\":[{\"id\":1,\"name\":\"全部\",\"menus\":[\"PHONE_MENU_5\"]}]}");
        // The pull reloads the user info and with it the menus; the wait on PHONE_MENU_5 confirms
        // this before the tap.
        Screens.pullDown(main.findViewById(R.id.rotate_header_web_view_frame));
        Screens.waitFor(() -> ((HomeMenuModel) app.getSession("Menus")).PHONE_MENU_5);
        // Even with its menu flag set, the delivery entry shows the in-development toast and
        // starts nothing.
        main.findViewById(R.id.ll_distribution).performClick();
        assertEquals("开发中", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void emptyListsHideTheirRowsAndABannerWithoutPageOpensNothing() throws Exception {
        // Empty follows, alarms and messages, plus one active banner whose page is empty.
        StandInServer.post("/stub/state", "{\"attentions\":[],\"alarms\":[],\"messages\":[],\"images\":[{\"id\":\"i3\","
                + "\"imageName\":\"新版上线\",\"image\":\"upload/banner/3.png\",\"page\":\"\",\"state\":\"1\"}]}");
        Activity main = Screens.launch(MainActivity.class);
        RollPagerView banners = main.findViewById(R.id.loop_view_pager);
        // One banner and a visible add-site prompt are the signs that this empty state has loaded.
        Screens.waitFor(() -> banners.getAdapter().getCount() == 1
                && main.findViewById(R.id.ll_add_site).getVisibility() == View.VISIBLE);
        // Each empty list hides its whole row: the gallery scroller, the badge, the alarm title
        // and the message title.
        assertEquals(View.GONE, main.findViewById(R.id.id_horizontalScrollView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_AlarmNum).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_latest_alarm_title).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_msg_title).getVisibility());
        // A banner whose page is empty starts nothing when tapped.
        Screens.drag(banners, 20, 20, 20);
        assertNull(Screens.nextStarted());
        // The add-site prompt leads to the site list.
        main.findViewById(R.id.ll_add_site).performClick();
        // The prompt dialog's content view holds an ImageView as its first child, and that image
        // is what leads on.
        ImageView prompt = (ImageView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        prompt.performClick();
        assertEquals(DeviceListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void expiredSessionGoesToLoginAndAnUnreachableServerLeavesTheLastDataWithOneMessage() throws Exception {
        Activity main = Screens.launch(MainActivity.class);
        Screens.waitFor(() -> count(main, R.id.ll_latest_alarm) == 3);
        // Finishing this screen lets the next launch start over from what this load stored.
        main.finish();

        // Offline, the Home tab shows what the last load stored, and its six failures one message.
        StandInServer.offline(true);
        // With the server offline, the new screen can only show data stored by the earlier load.
        Activity offline = Screens.launch(MainActivity.class);
        Screens.waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> count(offline, R.id.ll_latest_alarm) == 3 && count(offline, R.id.id_gallery) == 3);
        // Exactly one toast although six requests fail; a toast for each failure would break this
        // check.
        assertEquals(1, ShadowToast.shownToastCount());

        StandInServer.offline(false);
        // Logs in again with a token the server reports as expired.
        Sessions.logIn(app, "expired-token", "1");
        Activity expired = Screens.launch(MainActivity.class);
        // Expiry finishes MainActivity, starts LoginActivity and clears UserInfo.
        Screens.waitFor(expired::isFinishing);
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertNull(app.getSession("UserInfo"));
    }
}
