// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Chart drawing bars from 0 to each entry's value, centred on its x. With several data sets the
 * bars of one x stand side by side within the bar width.
 */
public class BarChart extends Chart<BarData> {

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected float xSpace() { return mData.getBarWidth() / 2f; }

    @Override
    protected boolean yRangeIncludesZero() { return true; }

    /** Width (x units) of one bar: the bar width shared by the data sets. */
    private float singleWidth() { return mData.getBarWidth() / Math.max(1, mData.getDataSetCount()); }

    /** Centre of data set i's bar relative to the entry's x. */
    private float shift(int dataSetIndex) {
        return -mData.getBarWidth() / 2f + singleWidth() * (dataSetIndex + 0.5f);
    }

    /** The end of the bar away from 0. */
    @Override
    protected float[] entryPosition(int dataSetIndex, Entry e) {
        return new float[]{xPx(e.getX() + shift(dataSetIndex)), yPx(e.getY())};
    }

    private RectF barRect(int dataSetIndex, Entry e) {
        float cx = e.getX() + shift(dataSetIndex), half = singleWidth() / 2f;
        return new RectF(xPx(cx - half), yPx(Math.max(0f, e.getY())), xPx(cx + half), yPx(Math.min(0f, e.getY())));
    }

    @Override
    protected void drawData(Canvas c) {
        List<IBarDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IBarDataSet set = sets.get(i);
            if (!set.isVisible()) continue;
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                RectF bar = barRect(i, e);
                mPaint.reset();
                mPaint.setColor(set.getColor());
                c.drawRect(bar, mPaint);
                if (set.getBarBorderWidth() > 0f) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(set.getBarBorderColor());
                    mPaint.setStrokeWidth(dp(set.getBarBorderWidth()));
                    c.drawRect(bar, mPaint);
                }
            }
        }
    }

    @Override
    protected void drawValues(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        List<IBarDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IBarDataSet set = sets.get(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled()) continue;
            setTextStyle(set.getValueTextColor(), set.getValueTextSize(), Paint.Align.CENTER);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                RectF bar = barRect(i, e);
                if (bar.centerX() < r.left - 1 || bar.centerX() > r.right + 1) continue;
                String text = set.getValueFormatter().getFormattedValue(e.getY(), e, i, mViewPortHandler);
                if (text == null) continue;
                float y = e.getY() >= 0 ? bar.top - dp(3) - fm.descent : bar.bottom + dp(3) - fm.ascent;
                c.drawText(text, bar.centerX(), y, mTextPaint);
            }
        }
    }

    /** The highlighted bar is darkened. */
    @Override
    protected void drawHighlight(Canvas c, Highlight h, Entry e) {
        IBarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        mPaint.reset();
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(set.getHighLightAlpha());
        c.drawRect(barRect(h.getDataSetIndex(), e), mPaint);
    }
}
