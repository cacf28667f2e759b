/*
 * Checks two waybill lists against StandInServer: the filling list, launched directly, and the
 * delivery list, reached from the distribution entry of MainActivity. The demo account opens the
 * delivery list, while the admin account gets a toast and no new screen. Each test does its own
 * login, and icon reads which drawable resource a row's container image was created from, so the
 * jar rows can be told from the car rows.
 */
package com.dalnetec.gassteward.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;
import com.dalnetec.gassteward.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The filling list and the delivery list (opened from the Home tab). */
@RunWith(RobolectricTestRunner.class)
public class WayBillListsTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * getChildAt counts laid-out child views, not adapter positions, so the row asked for must be
     * on screen.
     */
    private static int icon(ListView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.iv_container)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theFillingListShowsItsWaybills() {
        // Nothing in the app opens this screen; it is launched as it is declared.
        Activity filling = Screens.launch(InflatableActivity.class);
        // Two waybills: the first has the jar icon and the second the car icon.
        ListView list = filling.findViewById(R.id.lv_wayBill);
        assertEquals(2, list.getCount());
        assertTrue(Screens.texts(filling).containsAll(asList("钢瓶", "配送订单20170710", "2017-06-29 10:10", "示例公司甲",
                "配送订单20170718", "2017-06-29 10:15", "示例公司乙")));
        assertEquals(R.drawable.item_gas_jar, icon(list, 0));
        assertEquals(R.drawable.item_gas_car, icon(list, 1));
    }

    @Test
    public void theDemoAccountOpensTheDeliveryListFromHome() throws Exception {
        Sessions.logIn(app, "demo-account-token", "1");
        Activity main = Screens.launch(MainActivity.class);
        // The tap is decided by the account in the UserInfo session, so the test waits until the
        // login has stored the user info before it taps.
        Screens.waitFor(() -> "demo_account".equals(((UserModel) app.getSession("UserInfo")).getAccount()));
        main.findViewById(R.id.ll_distribution).performClick();
        Activity delivery = Screens.follow();
        assertEquals(DeliveryListActivity.class, delivery.getClass());
        ListView list = delivery.findViewById(R.id.lv_wayBill);
        assertEquals(1, list.getCount());
        // LCNG： is a field label shown in the delivery row.
        assertTrue(Screens.texts(delivery).containsAll(asList("配送", "配送订单20170710", "2017-06-29 10:10", "LCNG：")));
        assertEquals(R.drawable.item_gas_jar, icon(list, 0));
    }

    @Test
    public void otherAccountsAreToldTheDeliveryListIsInDevelopment() {
        Sessions.logIn(app, "demo-admin-token", "1");
        Activity main = Screens.launch(MainActivity.class);
        Screens.waitFor(() -> "admin".equals(((UserModel) app.getSession("UserInfo")).getAccount()));
        main.findViewById(R.id.ll_distribution).performClick();
        // 开发中 means in development; nextStarted is null because no activity was started.
        assertEquals("开发中", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());
    }
}
