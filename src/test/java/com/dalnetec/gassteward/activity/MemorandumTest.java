/*
 * Tests the memo timeline of a site under an admin session, against StandInServer. Rows are
 * counted and read through the wrapped adapter inside the list's HeaderViewListAdapter, which
 * holds only memos, so the load-more footer is never counted. A test reaches the screen either
 * along the path from site details or directly through memos(), which builds the intent extras
 * itself. Posts to /stub/state set the memos, paging and errors each test sees, and the server
 * state is read back to check what a save sent.
 */
package com.dalnetec.gassteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;


/** Memos of a site: the timeline and adding a memo, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MemorandumTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = Sessions.admin();
    }

    private static ListView timeline(Activity a) {
        return a.findViewById(R.id.lv_timeline);
    }

    /**
     * Unwrapping leaves out the footer, so 20 rows means 20 memos.
     */
    private static int rows(Activity a) {
        return ((HeaderViewListAdapter) timeline(a).getAdapter()).getWrappedAdapter().getCount();
    }

    /** The memo text that row i shows. */
    private static String memo(Activity a, int i) {
        // Each call builds a fresh row through getView with no recycled view, so the text comes
        // from the adapter's data at position i and does not depend on what is scrolled into view.
        ListAdapter rows = ((HeaderViewListAdapter) timeline(a).getAdapter()).getWrappedAdapter();
        return ((TextView) rows.getView(i, null, timeline(a)).findViewById(R.id.tv_msg)).getText().toString();
    }

    /** The memo screen of a site, opened as site detail's "编辑备注" opens it. */
    private Activity memos(String type, String siteId) {
        // siteId goes in as both dataId and id, with the given type and a fixed site name; the
        // tests use type 1 with s1 and s2, and type 2 with g1.
        return Screens.launch(MemorandumActivity.class, new Intent(app, MemorandumActivity.class)
                .putExtra("type", type).putExtra("dataId", siteId).putExtra("siteName", "站点").putExtra("id", siteId));
    }

    @Test
    public void siteDetailsMenuOpensTheSitesTimelineAndAnAddedMemoComesFirst() throws Exception {
        Activity main = Screens.launch(MainActivity.class);
        Screens.waitFor(() -> main.findViewById(R.id.id_gallery) != null
                && ((android.view.ViewGroup) main.findViewById(R.id.id_gallery)).getChildCount() == 3);
        ((android.view.ViewGroup) main.findViewById(R.id.id_gallery)).getChildAt(0).performClick();
        Activity detail = Screens.follow();
        detail.findViewById(R.id.iv_menu_more).performClick();
        // The popup from the more button holds the 编辑备注 item, which Screens.click finds by its
        // text inside the popup's content view.
        Screens.click(shadowOf(app).getLatestPopupWindow().getContentView(), "编辑备注");
        Activity memos = Screens.follow();
        // This site starts with two memos, listed newest first.
        Screens.waitFor(() -> rows(memos) == 2);
        assertEquals("备忘录-海港食品LNG气化站", ((TextView) memos.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals("客户反映夜间用气量偏低，已核对为正常停产。", memo(memos, 0));
        assertEquals("更换1#储罐压力表，读数已校准。", memo(memos, 1));

        ((EditText) memos.findViewById(R.id.et_description)).setText("储罐区巡检完毕");
        // After the save, the new memo comes first, the input is empty and the server state holds
        // dataId s1 with the text.
        Screens.click(memos.getWindow().getDecorView(), "提交");
        Screens.waitFor(() -> rows(memos) == 3);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("储罐区巡检完毕", memo(memos, 0));
        assertEquals("", ((EditText) memos.findViewById(R.id.et_description)).getText().toString());
        assertTrue(StandInServer.state().toString().contains("\"dataId\":\"s1\",\"description\":\"储罐区巡检完毕\""));
    }

    @Test
    public void anEmptyMemoIsRefusedAndAFailedSaveKeepsTheText() throws Exception {
        Activity memos = memos("2", "g1");
        Screens.waitFor(() -> rows(memos) == 1);
        ((EditText) memos.findViewById(R.id.et_description)).setText("   ");
        Screens.click(memos.getWindow().getDecorView(), "提交");
        assertEquals("请输入备注内容", ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> true);
        assertFalse(StandInServer.state().toString().contains("\"id\":\"mm5\"")); // nothing was sent

        // The record is gone from the platform meanwhile: the server's message, the text kept.
        StandInServer.post("/stub/state", "{\"sites\":[]}");
        ((EditText) memos.findViewById(R.id.et_description)).setText("燃烧器点火正常");
        // The sites list is now empty, so the save fails and the toast shows the server's message.
        Screens.click(memos.getWindow().getDecorView(), "提交");
        Screens.waitFor(() -> "用气点不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The button reads 提交 again, and the text and the single row are kept, so nothing was lost
        // on failure.
        assertEquals("提交", ((TextView) memos.findViewById(R.id.btn_Save)).getText().toString());
        assertEquals("燃烧器点火正常", ((EditText) memos.findViewById(R.id.et_description)).getText().toString());
        assertEquals(1, rows(memos));
    }

    /** Gives site s2 count memos, 记录1 (newest) to 记录count. */
    private static void postMemos(int count) throws Exception {
        // Joins count memo objects with commas; for count 3 the ids are k1 to k3, created 1, 2 and
        // 3 hours ago, so 记录1 is the newest.
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            list.append(i > 1 ? "," : "").append(String.format("{\"id\":\"k%d\",\"type\":\"1\",\"dataId\":\"s2\","
                    + "\"description\":\"记录%d\",\"userId\":\"u1\",\"created\":\"@-%dh\"}", i, i, i));
        }
        // One post replaces the memos in server state with this list for site s2.
        StandInServer.post("/stub/state", "{\"memos\":[" + list + "]}");
    }

    @Test
    public void olderMemosLoadFromTheFooter() throws Exception {
        postMemos(25);
        Activity memos = memos("1", "s2");
        // The first page shows 20 of the 25 memos.
        Screens.waitFor(() -> rows(memos) == 20);
        ListView timeline = timeline(memos);
        for (int i = 0; i < timeline.getChildCount(); i++) { // each row's message box draws its own background
            View msg = timeline.getChildAt(i).findViewById(R.id.tv_msg);
            // A null means the child is the footer, which has no message box.
            assertTrue(msg == null || msg.getBackground().getCallback() == msg);
        }
        // Scrolling near the end brings the footer into view so its text can be clicked.
        timeline.setSelection(timeline.getCount() - 2);
        Screens.waitFor(() -> timeline.getLastVisiblePosition() == timeline.getCount() - 1);
        // The click loads the remaining 5 below the first 20, keeping the order from 记录1 first to
        // 记录25 last.
        Screens.click(timeline, "上拉或点击加载更多");
        Screens.waitFor(() -> rows(memos) == 25);
        assertEquals("记录1", memo(memos, 0));
        assertEquals("记录25", memo(memos, 24));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        postMemos(25);
        Activity memos = memos("1", "s2");
        Screens.waitFor(() -> rows(memos) == 20);
        ListView timeline = timeline(memos);
        // The footer is the adapter's last item; its first child is the view that takes the click.
        View footer = ((ViewGroup) timeline.getAdapter().getView(timeline.getAdapter().getCount() - 1, null, timeline)).getChildAt(0);
        // The footer is handed to StandInServer.tapOffline before the click, and the test then
        // expects all 25 rows, so the retry must ask for the same second page.
        StandInServer.tapOffline(footer);
        footer.performClick();
        Screens.waitFor(() -> rows(memos) == 25);
    }


    @Test
    public void aSessionThatTheServerReportsExpiredGoesBackToLogin() throws Exception {
        // With a token the server reports as expired, opening the memo screen must finish it,
        // start LoginActivity and clear UserInfo.
        Sessions.logIn(app, "expired-token", "1");
        Activity memos = memos("1", "s1");
        Screens.waitFor(memos::isFinishing);
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertNull(app.getSession("UserInfo"));
    }
}
