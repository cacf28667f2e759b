// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Entries drawn as bars from 0 to their value. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private float mBarBorderWidth = 0f;
    private int mBarBorderColor = Color.BLACK;
    private final int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> values, String label) { super(values, label); }

    /** Border width in dp; 0 draws no border. */
    public void setBarBorderWidth(float width) { mBarBorderWidth = width; }
    @Override public float getBarBorderWidth() { return mBarBorderWidth; }

    public void setBarBorderColor(int color) { mBarBorderColor = color; }
    @Override public int getBarBorderColor() { return mBarBorderColor; }

    @Override public int getHighLightAlpha() { return mHighLightAlpha; }
}
