/*
 * Opens a cylinder's detail from the site list and follows it to the remaining-liquid curve, then
 * checks that an unknown cylinder brings up the server's message as a toast. Sessions.admin()
 * supplies the logged-in application, which is also used to build the direct intent.
 */
package com.dalnetec.gassteward.activity.cylinder;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.activity.DataTimeDetailedActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cylinder detail and its curve. */
@RunWith(RobolectricTestRunner.class)
public class CylinderDetailTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = Sessions.admin();
    }

    @Test
    public void aCylinderOfASiteShowsItsFieldsAndItsCurve() throws Exception {
        ListSitesActivity sites = Screens.launch(ListSitesActivity.class);
        ExpandableListView list = sites.findViewById(R.id.elv_sitegroup);
        Screens.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        list.expandGroup(0);
        // Child 1 of group 0 is turned into a flat position, which also counts the list's header;
        // it is cylinder DLYP-0102.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        Activity detail = Screens.follow();
        Screens.waitFor(() -> Screens.texts(detail).contains("RTU-3205"));
        // The fields agree with each other: 30.24 L out of 119.05 L is 0.2540, the 25.40 ratio
        // shown.
        assertTrue(Screens.texts(detail).containsAll(asList("DLYP-0102", "剩余液量比例", "25.40", "剩余液量(L)", "30.24",
                "剩余液量(Kg)", "12.70", "总液量(L)", "119.05", "ZB-3205", "CF0102", "SN-7102", "SF-7102", "3.52", "正常")));

        // Tapping the ratio row opens DataTimeDetailedActivity for that figure: its first x label
        // is 00:00 and its current value matches the 25.40 on the detail screen.
        detail.findViewById(R.id.ll_surplusPerc).performClick();
        DataTimeDetailedActivity curve = (DataTimeDetailedActivity) Screens.follow();
        LineChart chart = curve.findViewById(R.id.chart1);
        Screens.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);
        assertEquals("00:00", chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));
        assertEquals("25.40", ((android.widget.TextView) curve.findViewById(R.id.tv_nowValue)).getText().toString());
        assertTrue(Screens.texts(curve).contains("剩余液量比例"));
    }

    @Test
    public void anUnknownCylinderShowsTheServersMessage() {
        // Launched directly, with a code and an id the server does not know.
        Screens.launch(CylinderDetailActivity.class, new Intent(app, CylinderDetailActivity.class)
                .putExtra("cylindercode", "DLYP-9999").putExtra("cylinderId", "cy99"));
        // 气瓶不存在 means the cylinder does not exist.
        Screens.waitFor(() -> "气瓶不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
