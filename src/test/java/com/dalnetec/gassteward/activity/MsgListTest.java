package com.dalnetec.gassteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The message list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MsgListTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // Sessions.admin gives the logged-in application that the expired-session test logs in
        // again.
        app = Sessions.admin();
    }

    /**
     * Counts only the messages, not the refresh header and load-more footer that wrap them.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void theMyTabOpensTheUsersMessagesNewestFirst() throws Exception {
        Activity main = Screens.launch(MainActivity.class);
        Thread.sleep(250); // the tab bar ignores a tap within 200 ms of the last
        main.findViewById(R.id.linear_tag_my).performClick();
        // The "my" tab builds its content after the tap, so the entry for the message list may not
        // exist yet.
        Screens.waitFor(() -> main.findViewById(R.id.ll_MsgListActivity) != null);
        main.findViewById(R.id.ll_MsgListActivity).performClick();
        Activity messages = Screens.follow();
        ListView list = messages.findViewById(R.id.lv_msg);
        // The admin user has five messages; a message of another user must not be among them.
        Screens.waitFor(() -> rows(list) == 5);
        assertTrue(Screens.texts(messages).containsAll(Arrays.asList("消息", "金石陶瓷液位偏低",
                "金石陶瓷LNG气化站储罐液位低于25%，请安排加液。", "系统升级通知", "节假日供气安排")));
        java.util.List<String> texts = Screens.texts(messages);
        // The newest message comes first, so its title has the lower index.
        assertTrue(texts.indexOf("金石陶瓷液位偏低") < texts.indexOf("系统升级通知"));
        assertFalse(texts.contains("月度用气报表已生成")); // another user's message
    }

    /** Gives the user count messages, 通知1 (newest) to 通知count. */
    private static void postMessages(int count) throws Exception {
        StringBuilder messages = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            // For i = 3 this gives id n3, title 通知3 and created @-3h, so a larger i is an older
            // message.
            messages.append(i > 1 ? "," : "").append(String.format("{\"id\":\"n%d\",\"title\":\"通知%d\",\"created\":\"@-%dh\"}", i, i, i));
        }
        StandInServer.post("/stub/state", "{\"messages\":[" + messages + "]}");
    }

    @Test
    public void morePagesLoadFromTheFooterAndAPullStartsAgainAtTheFirst() throws Exception {
        postMessages(25);
        Activity screen = Screens.launch(MsgListActivity.class);
        ListView list = screen.findViewById(R.id.lv_msg);
        // A page holds 20 messages, so 25 leave five for the footer to load.
        Screens.waitFor(() -> rows(list) == 20);
        list.setSelection(list.getCount() - 2);
        Screens.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        Screens.click(list, "上拉或点击加载更多");
        Screens.waitFor(() -> rows(list) == 25);
        list.setSelection(list.getCount() - 2);
        Screens.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        assertTrue(Screens.texts(screen).contains("通知25"));
        // Once all 25 are loaded, the footer no longer offers to load more.
        assertFalse(Screens.texts(screen).contains("上拉或点击加载更多"));

        // Pull-to-refresh starts again at page one, so the one remaining message replaces all 25
        // rows.
        StandInServer.post("/stub/state", "{\"messages\":[{\"id\":\"n1\",\"title\":\"通知1\",\"created\":\"@-1h\"}]}");
        for (int k = 0; k < 10 && list.getFirstVisiblePosition() > 0; k++) { // swipes back to the top
            Screens.drag(list, 100, 10, 350);
            Screens.waitFor(() -> true);
        }
        Screens.pullDown(list);
        Screens.waitFor(() -> rows(list) == 1);

        StandInServer.post("/stub/state", "{\"messages\":[]}");
        Screens.pullDown(list);
        // An empty answer shows the list's empty text instead of rows.
        Screens.waitFor(() -> Screens.texts(screen).contains("暂无消息！"));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // With 45 messages there is a page three of five; after the failure, asking for page three
        // would give 25 rows, so 40 proves page two was asked for again.
        postMessages(45);
        Activity screen = Screens.launch(MsgListActivity.class);
        ListView list = screen.findViewById(R.id.lv_msg);
        Screens.waitFor(() -> rows(list) == 20);
        View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        StandInServer.tapOffline(footer);
        footer.performClick();
        Screens.waitFor(() -> rows(list) == 40);
    }


    @Test
    public void aSessionThatTheServerReportsExpiredGoesBackToLogin() throws Exception {
        Sessions.logIn(app, "expired-token", "1");
        Activity screen = Screens.launch(MsgListActivity.class);
        Screens.waitFor(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // Going back to login also drops the stored user.
        assertNull(app.getSession("UserInfo"));
    }
}
