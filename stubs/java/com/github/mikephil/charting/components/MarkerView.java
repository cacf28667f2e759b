// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

/**
 * Marker built from a layout resource. It is not added to the chart as a child: the chart lays it
 * out at its wrapped size and draws it onto its own canvas. Subclasses fill their views in
 * refreshContent and then call super.refreshContent, which re-measures the marker.
 */
public class MarkerView extends RelativeLayout implements IMarker {

    private WeakReference<Chart<?>> mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layoutAtWrappedSize();
    }

    /** The chart the marker is shown in; used to keep the marker inside its bounds. */
    public void setChartView(Chart<?> chart) { mChart = new WeakReference<>(chart); }

    public Chart<?> getChartView() { return mChart == null ? null : mChart.get(); }

    /** No shift by default: the marker's top-left corner sits on the entry. */
    @Override
    public MPPointF getOffset() { return new MPPointF(0f, 0f); }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF o = getOffset();
        MPPointF r = new MPPointF(o.x, o.y);
        Chart<?> chart = getChartView();
        float w = getWidth(), h = getHeight();
        if (posX + r.x < 0) r.x = -posX;
        else if (chart != null && posX + w + r.x > chart.getWidth()) r.x = chart.getWidth() - posX - w;
        if (posY + r.y < 0) r.y = -posY;
        else if (chart != null && posY + h + r.y > chart.getHeight()) r.y = chart.getHeight() - posY - h;
        return r;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) { layoutAtWrappedSize(); }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF off = getOffsetForDrawingAtPoint(posX, posY);
        int save = canvas.save();
        canvas.translate(posX + off.x, posY + off.y);
        draw(canvas);
        canvas.restoreToCount(save);
    }

    private void layoutAtWrappedSize() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
