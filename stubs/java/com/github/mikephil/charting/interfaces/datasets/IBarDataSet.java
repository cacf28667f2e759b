// Stand-in for the MPAndroidChart library's interface of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** Data set drawn as bars. */
public interface IBarDataSet extends IDataSet<BarEntry> {

    float getBarBorderWidth();
    int getBarBorderColor();
    /** Alpha (0-255) of the dark overlay on a highlighted bar. */
    int getHighLightAlpha();
}
