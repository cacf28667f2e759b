// Stand-in for the MPAndroidChart library's interface of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/** A labelled list of entries with its drawing style. */
public interface IDataSet<T extends Entry> {

    String getLabel();
    int getEntryCount();
    T getEntryForIndex(int index);
    void calcMinMax();
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();

    int getColor();
    boolean isVisible();
    void setVisible(boolean visible);

    boolean isDrawValuesEnabled();
    void setDrawValues(boolean enabled);
    void setValueFormatter(IValueFormatter f);
    IValueFormatter getValueFormatter();
    float getValueTextSize();
    int getValueTextColor();

    /** Legend form size and line width in dp (NaN: the legend's own), and the line's dash. */
    float getFormSize();
    float getFormLineWidth();
    DashPathEffect getFormLineDashEffect();
}
