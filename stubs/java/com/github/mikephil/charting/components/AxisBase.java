// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** Settings shared by the x and y axes, plus the range the chart computed for the axis. */
public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter mValueFormatter;
    private boolean mDrawGridLines = true;
    private int mGridColor = Color.GRAY;
    private float mGridLineWidth = 1f;
    private int mAxisLineColor = Color.GRAY;
    private DashPathEffect mGridDashPathEffect;
    private int mLabelCount = 6;
    private boolean mGranularityEnabled = false;
    private final float mGranularity = 1f;
    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private boolean mDrawLimitLinesBehindData = false;
    private boolean mCustomAxisMin = false;

    /** Range in use, set by the chart each time it lays out. */
    protected float mAxisMinimum = 0f;
    protected float mAxisMaximum = 0f;

    public void setValueFormatter(IAxisValueFormatter f) { mValueFormatter = f; }

    /** The formatter set by the app, or a plain number formatter when none was set. */
    public IAxisValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            mValueFormatter = new IAxisValueFormatter() {
                private final DecimalFormat mFormat = new DecimalFormat("#,##0.##");
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return mFormat.format(value);
                }
            };
        }
        return mValueFormatter;
    }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

    public void setGridColor(int color) { mGridColor = color; }
    public int getGridColor() { return mGridColor; }

    /** Grid line width in dp. */
    public void setGridLineWidth(float width) { mGridLineWidth = width; }
    public float getGridLineWidth() { return mGridLineWidth; }

    public void setAxisLineColor(int color) { mAxisLineColor = color; }
    public int getAxisLineColor() { return mAxisLineColor; }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
    public boolean isGridDashedLineEnabled() { return mGridDashPathEffect != null; }
    public DashPathEffect getGridDashPathEffect() { return mGridDashPathEffect; }

    /** Wanted number of labels; the chart rounds the step to a readable value. */
    public void setLabelCount(int count) { mLabelCount = Math.max(2, Math.min(25, count)); }
    public int getLabelCount() { return mLabelCount; }

    /** When enabled, labels are never closer than the granularity (1). */
    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }
    public boolean isGranularityEnabled() { return mGranularityEnabled; }
    public float getGranularity() { return mGranularity; }

    public void addLimitLine(LimitLine l) { mLimitLines.add(l); }
    public void removeAllLimitLines() { mLimitLines.clear(); }
    public List<LimitLine> getLimitLines() { return mLimitLines; }

    public void setDrawLimitLinesBehindData(boolean enabled) { mDrawLimitLinesBehindData = enabled; }
    public boolean isDrawLimitLinesBehindDataEnabled() { return mDrawLimitLinesBehindData; }

    /** Fixes the lower end of the axis instead of following the data (see YAxis.setStartAtZero). */
    protected void setAxisMinimum(float min) { mCustomAxisMin = true; mAxisMinimum = min; }
    protected void resetAxisMinimum() { mCustomAxisMin = false; }
    public boolean isAxisMinCustom() { return mCustomAxisMin; }
    public float getAxisMinimum() { return mAxisMinimum; }
    public float getAxisMaximum() { return mAxisMaximum; }

    /** Space added below and above the data, as a fraction of the data range. */
    protected float spaceBottom() { return 0f; }
    protected float spaceTop() { return 0f; }

    /** Called by the chart: sets the range in use from the data's min and max, keeping a fixed minimum. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max += 1f;
            if (!mCustomAxisMin) min -= 1f;
            range = Math.abs(max - min);
        }
        if (!mCustomAxisMin) min -= range * spaceBottom();
        max += range * spaceTop();
        mAxisMinimum = min;
        mAxisMaximum = max;
    }
}
