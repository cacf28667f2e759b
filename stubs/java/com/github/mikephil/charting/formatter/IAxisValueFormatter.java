// Stand-in for the MPAndroidChart library's interface of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns an axis position into its label text. */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
