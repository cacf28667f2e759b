// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.components;

/** A vertical axis, on the left or right of the chart. */
public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mDependency;
    private boolean mDrawZeroLine = false;

    public YAxis(AxisDependency dependency) { mDependency = dependency; }

    public AxisDependency getAxisDependency() { return mDependency; }

    public void setDrawZeroLine(boolean enabled) { mDrawZeroLine = enabled; }
    public boolean isDrawZeroLineEnabled() { return mDrawZeroLine; }

    /** true fixes the axis minimum at 0; false lets it follow the data again. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) setAxisMinimum(0f); else resetAxisMinimum();
    }

    @Override protected float spaceBottom() { return 0.1f; }
    @Override protected float spaceTop() { return 0.1f; }
}
