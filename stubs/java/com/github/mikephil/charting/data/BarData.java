// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Data of a BarChart. Each x slot is barWidth wide (in x units); with several data sets the slot
 * is shared by their bars side by side.
 */
public class BarData extends ChartData<IBarDataSet> {

    private final float mBarWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) { super(dataSets); }

    public float getBarWidth() { return mBarWidth; }
}
