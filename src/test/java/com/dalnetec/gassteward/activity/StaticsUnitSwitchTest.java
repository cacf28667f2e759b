/*
 * Robolectric tests of the flow and level unit choice, made on a separate screen opened from the
 * aggregation screen. setUp logs in as admin and waits for both charts. openUnits catches the
 * intent the aggregation screen starts and launches the unit screen from it, and answer hands that
 * screen's result back to the aggregation screen. That catch-and-answer round trip stands in for
 * the system's start-for-result. Confirming saves the units, reloads the charts and carries them
 * to the lists; going back keeps both.
 */
package com.dalnetec.gassteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flow and level units of the statistics screens, chosen from the aggregation screen. */
@RunWith(RobolectricTestRunner.class)
public class StaticsUnitSwitchTest {

    private StaticsAggregationActivity agg;
    private BarChart flow;
    private BarChart level;
    /**
     * The intent that the aggregation screen started for the unit screen, needed by answer to
     * return the result.
     */
    private Intent asked;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Sessions.logIn((MyApplication) RuntimeEnvironment.getApplication(), "demo-admin-token", "1");
        agg = Screens.launch(StaticsAggregationActivity.class);
        flow = agg.findViewById(R.id.ch_flowSite);
        level = agg.findViewById(R.id.ch_levelSite);
        // The charts must hold the default units' data before any unit is changed.
        Screens.waitFor(() -> flow.getData() != null && level.getData() != null);
    }

    @Test
    public void kgFlowAndM3LevelAreSavedAndShownEverywhere() throws Exception {
        StaticsUnitSwitchActivity units = openUnits();
        // The defaults are Nm3 for flow and kg for level.
        assertTrue(((RadioButton) units.findViewById(R.id.rb_flowUnit_Nm3)).isChecked());
        assertTrue(((RadioButton) units.findViewById(R.id.rb_levelUnit_kg)).isChecked());
        units.findViewById(R.id.rb_flowUnit_kg).performClick();
        units.findViewById(R.id.rb_levelUnit_m3).performClick();
        units.findViewById(R.id.tv_sure).performClick();
        // Passes the confirmed choice to the aggregation screen, which reloads its charts.
        answer(units);
        // Yesterday: 5855 kg through the stations' flow meters, 5215 kg from their tanks (7092.4 m3).
        Screens.waitFor(() -> flow.getData() != null && level.getData() != null);
        assertEquals(5855f, flow.getData().getDataSetByIndex(0).getEntryForIndex(8).getY(), 0.01f);
        assertEquals(7092.4f, level.getData().getDataSetByIndex(0).getEntryForIndex(8).getY(), 0.01f);
        // Both totals carry the new units: flow in kg, level in m3.
        assertTrue(Screens.texts(agg).toString().matches(".*总计：\\d+ kg.*总计：\\d+ m3.*"));

        agg.findViewById(R.id.ll_flow).performClick();
        Activity list = Screens.follow();
        // The flow list opened afterwards shows kg too.
        Screens.waitFor(() -> Screens.texts(list).toString().matches(".*金石陶瓷LNG气化站, [0-9.]+ kg.*"));
        // Reopening the unit screen shows the saved flow unit.
        assertTrue(((RadioButton) openUnits().findViewById(R.id.rb_flowUnit_kg)).isChecked());
    }

    @Test
    public void backKeepsTheUnitsAndTheCharts() {
        StaticsUnitSwitchActivity units = openUnits();
        units.findViewById(R.id.rb_flowUnit_kg).performClick();
        units.findViewById(R.id.img_head_back).performClick();
        // The default of true means only an explicit false passes.
        assertFalse(shadowOf(units).getResultIntent().getBooleanExtra("isUpdate", true));
        String before = Screens.texts(agg).toString();
        answer(units);
        // An answer with isUpdate false leaves the charts as they were.
        assertEquals(before, Screens.texts(agg).toString()); // no reload
        // Back does not save the kg choice, so flow is still Nm3.
        assertTrue(((RadioButton) openUnits().findViewById(R.id.rb_flowUnit_Nm3)).isChecked());
    }

    private StaticsUnitSwitchActivity openUnits() {
        agg.findViewById(R.id.ib_StaticsUnitSwitchActivity).performClick();
        // The started intent is only recorded, so the unit screen is launched here from it.
        asked = Screens.nextStarted();
        return Screens.launch(StaticsUnitSwitchActivity.class, asked);
    }

    private void answer(Activity units) {
        // Delivers the unit screen's result code and intent to the aggregation screen as the
        // answer to asked.
        shadowOf(agg).receiveResult(asked, shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
    }
}
