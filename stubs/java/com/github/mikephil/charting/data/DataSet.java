// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** Entries, label and the style shared by line and bar data sets. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    private List<T> mValues;
    private final String mLabel;
    private float mXMin, mXMax, mYMin, mYMax;

    private int mColor = Color.rgb(140, 234, 255);
    private boolean mVisible = true;
    private boolean mDrawValues = true;
    private IValueFormatter mValueFormatter;
    private float mValueTextSize = 10f;
    /**
     * Always black in this stub, whereas the library's data set lets the value text colour be
     * changed.
     */
    private final int mValueTextColor = Color.BLACK;
    private float mFormSize = Float.NaN;
    private float mFormLineWidth = Float.NaN;
    private DashPathEffect mFormLineDashEffect;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
        calcMinMax();
    }

    /** Replaces the entries (the list is kept, not copied) and recomputes min and max. */
    public void setValues(List<T> values) {
        mValues = values == null ? new ArrayList<T>() : values;
        calcMinMax();
    }

    @Override public String getLabel() { return mLabel; }
    @Override public int getEntryCount() { return mValues.size(); }
    @Override public T getEntryForIndex(int index) { return mValues.get(index); }

    @Override
    public void calcMinMax() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (T e : mValues) {
            if (e == null) continue;
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
        }
    }

    @Override public float getXMin() { return mXMin; }
    @Override public float getXMax() { return mXMax; }
    @Override public float getYMin() { return mYMin; }
    @Override public float getYMax() { return mYMax; }

    public void setColor(int color) { mColor = color; }
    @Override public int getColor() { return mColor; }

    @Override public void setVisible(boolean visible) { mVisible = visible; }
    @Override public boolean isVisible() { return mVisible; }

    @Override public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }

    /**
     * Passing null here clears the formatter, so the default below is used again; the library's
     * data set ignores a null formatter and keeps the one already set.
     */
    @Override public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }

    /** The formatter set by the app, or a plain number formatter when none was set. */
    @Override
    public IValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            // The default drops a trailing zero (5 shows as "5", 1234.5 as "1,234.5"), while the
            // library's default value formatter always shows one decimal, as "5.0".
            mValueFormatter = new IValueFormatter() {
                private final DecimalFormat mFormat = new DecimalFormat("#,##0.#");
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                                ViewPortHandler viewPortHandler) {
                    return mFormat.format(value);
                }
            };
        }
        return mValueFormatter;
    }

    /** Value text size in dp. */
    public void setValueTextSize(float size) { mValueTextSize = size; }
    @Override public float getValueTextSize() { return mValueTextSize; }

    @Override public int getValueTextColor() { return mValueTextColor; }

    public void setFormSize(float size) { mFormSize = size; }
    @Override public float getFormSize() { return mFormSize; }

    public void setFormLineWidth(float width) { mFormLineWidth = width; }
    @Override public float getFormLineWidth() { return mFormLineWidth; }

    public void setFormLineDashEffect(DashPathEffect effect) { mFormLineDashEffect = effect; }
    @Override public DashPathEffect getFormLineDashEffect() { return mFormLineDashEffect; }
}
