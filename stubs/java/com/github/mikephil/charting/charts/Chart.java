// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls. It also covers what the
// library keeps in BarLineChartBase (axes, grid, touch), since the app only uses line and bar charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A chart view with an x axis, left and right y axes, legend, limit lines and a marker. It draws plainly in onDraw (no animation, no zoom or drag); a tap highlights the nearest
 * entry and reports it to the OnChartValueSelectedListener.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    /** Value labels are left out when the chart holds more entries than this. */
    private static final int MAX_VISIBLE_VALUE_COUNT = 100;

    protected T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private IMarker mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight mHighlight;

    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private boolean mDrawGridBackground = false;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mLinePath = new Path();
    private float mDensity = 1f;
    private float[] mXTicks = new float[0], mLeftTicks = new float[0], mRightTicks = new float[0];

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float d = getResources().getDisplayMetrics().density;
        mDensity = d > 0 ? d : 1f;
    }

    // ---- data ----

    /** Shows the given data (null shows the no-data text) and clears the highlight. */
    public void setData(T data) {
        mData = data;
        mHighlight = null;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public T getData() { return mData; }

    /** Drops the data and the highlight; the no-data text is shown. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /** Call after the data changed; recomputes ranges and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        invalidate();
    }

    public boolean isEmpty() { return mData == null || mData.getEntryCount() == 0; }

    /** No animation in this stand-in: these only redraw. */
    public void animateX(int durationMillis) { invalidate(); }
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    // ---- parts and settings ----

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    public void setMarker(IMarker marker) { mMarker = marker; }
    public IMarker getMarker() { return mMarker; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }

    public void setNoDataText(String text) { mNoDataText = text; }
    public String getNoDataText() { return mNoDataText; }
    public void setNoDataTextColor(int color) { mNoDataTextColor = color; }
    public int getNoDataTextColor() { return mNoDataTextColor; }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public boolean isDrawGridBackgroundEnabled() { return mDrawGridBackground; }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public boolean isTouchEnabled() { return mTouchEnabled; }

    /** Kept for the caller; this stand-in does not drag. */
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public boolean isDragEnabled() { return mDragEnabled; }

    /** Kept for the caller; this stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public boolean isScaleEnabled() { return mScaleEnabled; }

    /** Kept for the caller; this stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public boolean isPinchZoomEnabled() { return mPinchZoom; }

    // ---- highlight and touch ----

    /** Highlights h (null clears), optionally telling the listener. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null ? null : getEntryForHighlight(h);
        mHighlight = e == null ? null : h;
        if (callListener && mSelectionListener != null) {
            if (e == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    /** The highlighted entry's Highlight in a one-element array, or null. */
    public Highlight[] getHighlighted() { return mHighlight == null ? null : new Highlight[]{mHighlight}; }

    public Entry getEntryForHighlight(Highlight h) {
        if (mData == null || h == null) return null;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        Entry sameX = null;
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            if (e.getX() != h.getX()) continue;
            if (e.getY() == h.getY()) return e;
            if (sameX == null) sameX = e;
        }
        return sameX;
    }

    /** The entry drawn nearest to the pixel (nearest in x first, then in y), or null. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (isEmpty()) return null;
        layoutChart();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            if (!set.isVisible()) continue;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] p = entryPosition(i, e);
                float dx = Math.abs(p[0] - x), dy = Math.abs(p[1] - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    /** A tap (finger up) highlights the nearest entry; tapping it again clears the highlight. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            highlightValue(h == null || h.equalTo(mHighlight) ? null : h, true);
            performClick();
        }
        return true;
    }

    // ---- drawing: hooks for LineChart and BarChart ----

    /** Extra x room on each side of the data (bars need half a bar). */
    protected float xSpace() { return 0f; }

    /** Whether the y range must contain 0 (bars grow from 0). */
    protected boolean yRangeIncludesZero() { return false; }

    /** Pixel point of an entry: the line point, or the end of the bar. */
    protected float[] entryPosition(int dataSetIndex, Entry e) {
        return new float[]{xPx(e.getX()), yPx(e.getY())};
    }

    protected abstract void drawData(Canvas c);

    protected abstract void drawValues(Canvas c);

    protected abstract void drawHighlight(Canvas c, Highlight h, Entry e);

    // ---- drawing helpers ----

    protected float dp(float v) { return v * mDensity; }

    protected float xPx(float x) {
        RectF r = mViewPortHandler.getContentRect();
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return r.left + (range == 0 ? 0.5f : (x - mXAxis.getAxisMinimum()) / range) * r.width();
    }

    protected float yPx(float y) {
        RectF r = mViewPortHandler.getContentRect();
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        // Every entry is placed on the left axis's scale, even for a data set that depends on the
        // right axis; the library maps such data sets with the right axis's own range.
        return r.bottom - (range == 0 ? 0.5f : (y - mAxisLeft.getAxisMinimum()) / range) * r.height();
    }

    /** Draws a straight line as a path, so dash effects apply on every canvas. */
    protected void drawLine(Canvas c, float x1, float y1, float x2, float y2, Paint p) {
        mLinePath.reset();
        mLinePath.moveTo(x1, y1);
        mLinePath.lineTo(x2, y2);
        c.drawPath(mLinePath, p);
    }

    protected void setTextStyle(int color, float sizeDp, Paint.Align align) {
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(dp(sizeDp));
        mTextPaint.setTextAlign(align);
    }

    protected float textHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    protected boolean drawValuesAllowed() { return mData.getEntryCount() <= MAX_VISIBLE_VALUE_COUNT; }

    // ---- layout ----

    /** Axis ranges, label positions and the content rectangle for the current size and data. */
    protected void layoutChart() {
        float w = getWidth(), h = getHeight(), pad = dp(5);
        mViewPortHandler.setChartDimens(w, h);
        mXAxis.calculate(mData.getXMin() - xSpace(), mData.getXMax() + xSpace());
        float yMin = mData.getYMin(), yMax = mData.getYMax();
        if (yRangeIncludesZero()) {
            yMin = Math.min(0f, yMin);
            yMax = Math.max(0f, yMax);
        }
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            yMin = Math.min(yMin, l.getLimit());
            yMax = Math.max(yMax, l.getLimit());
        }
        // Both y axes get one range taken from all data sets together, whereas the library works
        // out each axis's range only from the data sets that depend on it.
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
        mXTicks = ticks(mXAxis);
        mLeftTicks = ticks(mAxisLeft);
        mRightTicks = ticks(mAxisRight);

        float left = pad + labelWidth(mAxisLeft, mLeftTicks, pad);
        float right = Math.max(dp(10), pad + labelWidth(mAxisRight, mRightTicks, pad));
        setTextStyle(mXAxis.getTextColor(), mXAxis.getTextSize(), Paint.Align.CENTER);
        float xLabel = mXAxis.isEnabled() ? textHeight() + pad : 0f;
        XAxis.XAxisPosition pos = mXAxis.getPosition();
        boolean top = pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.TOP_INSIDE
                || pos == XAxis.XAxisPosition.BOTH_SIDED;
        boolean bottom = pos != XAxis.XAxisPosition.TOP && pos != XAxis.XAxisPosition.TOP_INSIDE;
        mViewPortHandler.restrainViewPort(left, pad + (top ? xLabel : 0f), right,
                pad + (bottom ? xLabel : 0f) + legendHeight());
    }

    private float labelWidth(YAxis axis, float[] ticks, float pad) {
        if (!axis.isEnabled()) return 0f;
        setTextStyle(axis.getTextColor(), axis.getTextSize(), Paint.Align.LEFT);
        float max = 0f;
        for (float v : ticks) max = Math.max(max, mTextPaint.measureText(label(axis, v)));
        return max + pad;
    }

    private static String label(AxisBase axis, float v) {
        String s = axis.getValueFormatter().getFormattedValue(v, axis);
        return s == null ? "" : s;
    }

    /** Label positions: multiples of a rounded step about range / labelCount long. */
    private static float[] ticks(AxisBase axis) {
        double min = axis.getAxisMinimum(), max = axis.getAxisMaximum(), range = max - min;
        if (!(range > 0) || Double.isInfinite(range)) return new float[0];
        double raw = range / axis.getLabelCount();
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = Math.round(raw / mag) * mag;
        if (step / mag > 5) step = 10 * mag;
        if (axis.isGranularityEnabled() && step < axis.getGranularity()) step = axis.getGranularity();
        long first = (long) Math.ceil(min / step - 1e-9), last = (long) Math.floor(max / step + 1e-9);
        int n = (int) Math.max(0, Math.min(200, last - first + 1));
        float[] out = new float[n];
        for (int i = 0; i < n; i++) {
            double v = (first + i) * step;
            if (Math.abs(v - Math.rint(v)) < 1e-6 * Math.max(1, Math.abs(v))) v = Math.rint(v);
            out[i] = (float) v;
        }
        return out;
    }

    private float legendHeight() {
        if (!mLegend.isEnabled() || mLegend.getForm() == Legend.LegendForm.NONE || mData == null) return 0f;
        boolean any = false;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            any |= set.getLabel() != null && !set.getLabel().isEmpty();
        }
        if (!any) return 0f;
        setTextStyle(mLegend.getTextColor(), mLegend.getTextSize(), Paint.Align.LEFT);
        return Math.max(textHeight(), dp(mLegend.getFormSize())) + dp(5);
    }

    // ---- onDraw ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                setTextStyle(mNoDataTextColor, 12f, Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        layoutChart();
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mPaint.reset();
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mPaint);
        }
        drawGrid(canvas, content);
        drawLimitLines(canvas, content, true);

        int save = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        Entry highlighted = mHighlight == null ? null : getEntryForHighlight(mHighlight);
        if (highlighted != null) drawHighlight(canvas, mHighlight, highlighted);
        canvas.restoreToCount(save);

        drawLimitLines(canvas, content, false);
        drawAxes(canvas, content);
        if (drawValuesAllowed()) drawValues(canvas);
        drawLegend(canvas, content);
        if (mMarker != null && highlighted != null) {
            float[] p = entryPosition(mHighlight.getDataSetIndex(), highlighted);
            if (p[0] >= content.left - 1 && p[0] <= content.right + 1) {
                mHighlight.setDraw(p[0], p[1]);
                mMarker.refreshContent(highlighted, mHighlight);
                mMarker.draw(canvas, p[0], p[1]);
            }
        }
    }

    private void strokeStyle(int color, float widthDp) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(dp(widthDp));
    }

    private void drawGrid(Canvas c, RectF r) {
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            strokeStyle(mXAxis.getGridColor(), mXAxis.getGridLineWidth());
            mPaint.setPathEffect(mXAxis.getGridDashPathEffect());
            for (float v : mXTicks) drawLine(c, xPx(v), r.top, xPx(v), r.bottom, mPaint);
        }
        // Grid lines come from one y axis only, the left if it is enabled and otherwise the right;
        // the library draws the grid lines of each enabled y axis.
        YAxis y = mAxisLeft.isEnabled() ? mAxisLeft : mAxisRight;
        float[] ticks = y == mAxisLeft ? mLeftTicks : mRightTicks;
        if (y.isEnabled() && y.isDrawGridLinesEnabled()) {
            strokeStyle(y.getGridColor(), y.getGridLineWidth());
            mPaint.setPathEffect(y.getGridDashPathEffect());
            for (float v : ticks) drawLine(c, r.left, yPx(v), r.right, yPx(v), mPaint);
        }
        if (y.isEnabled() && y.isDrawZeroLineEnabled()
                && y.getAxisMinimum() <= 0 && y.getAxisMaximum() >= 0) {
            strokeStyle(Color.GRAY, 1f);
            drawLine(c, r.left, yPx(0), r.right, yPx(0), mPaint);
        }
    }

    private void drawLimitLines(Canvas c, RectF r, boolean behindData) {
        drawLimitLines(c, r, mXAxis, true, behindData);
        drawLimitLines(c, r, mAxisLeft, false, behindData);
        drawLimitLines(c, r, mAxisRight, false, behindData);
    }

    private void drawLimitLines(Canvas c, RectF r, AxisBase axis, boolean vertical, boolean behindData) {
        if (!axis.isEnabled() || axis.isDrawLimitLinesBehindDataEnabled() != behindData) return;
        float pad = dp(4);
        for (LimitLine l : axis.getLimitLines()) {
            if (!l.isEnabled()) continue;
            float pos = vertical ? xPx(l.getLimit()) : yPx(l.getLimit());
            if (vertical ? (pos < r.left - 1 || pos > r.right + 1) : (pos < r.top - 1 || pos > r.bottom + 1)) continue;
            strokeStyle(l.getLineColor(), l.getLineWidth());
            mPaint.setPathEffect(l.getDashPathEffect());
            if (vertical) drawLine(c, pos, r.top, pos, r.bottom, mPaint);
            else drawLine(c, r.left, pos, r.right, pos, mPaint);

            String text = l.getLabel();
            if (text == null || text.isEmpty()) continue;
            LimitLine.LimitLabelPosition lp = l.getLabelPosition();
            boolean leftSide = lp == LimitLine.LimitLabelPosition.LEFT_TOP || lp == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            boolean topSide = lp == LimitLine.LimitLabelPosition.LEFT_TOP || lp == LimitLine.LimitLabelPosition.RIGHT_TOP;
            setTextStyle(l.getTextColor(), l.getTextSize(), Paint.Align.LEFT);
            float th = textHeight(), descent = mTextPaint.getFontMetrics().descent;
            float tx, ty;
            if (vertical) {
                mTextPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                tx = leftSide ? pos - pad : pos + pad;
                ty = topSide ? r.top + pad + th - descent : r.bottom - pad - descent;
            } else {
                mTextPaint.setTextAlign(leftSide ? Paint.Align.LEFT : Paint.Align.RIGHT);
                tx = leftSide ? r.left + pad : r.right - pad;
                ty = topSide ? pos - pad - descent : pos + pad + th - descent;
            }
            c.drawText(text, tx, ty, mTextPaint);
        }
    }

    private void drawAxes(Canvas c, RectF r) {
        float pad = dp(5);
        if (mXAxis.isEnabled()) {
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            boolean top = pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.TOP_INSIDE
                    || pos == XAxis.XAxisPosition.BOTH_SIDED;
            boolean bottom = pos != XAxis.XAxisPosition.TOP && pos != XAxis.XAxisPosition.TOP_INSIDE;
            strokeStyle(mXAxis.getAxisLineColor(), 1f);
            if (top) drawLine(c, r.left, r.top, r.right, r.top, mPaint);
            if (bottom) drawLine(c, r.left, r.bottom, r.right, r.bottom, mPaint);
            setTextStyle(mXAxis.getTextColor(), mXAxis.getTextSize(), Paint.Align.CENTER);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            for (float v : mXTicks) {
                String text = label(mXAxis, v);
                if (text.isEmpty()) continue;
                float half = mTextPaint.measureText(text) / 2f;
                // X labels are always pulled inside the view's width here; the library lets the
                // first and last labels be clipped unless avoidFirstLastClipping is turned on.
                float x = Math.max(half, Math.min(getWidth() - half, xPx(v)));
                if (bottom) c.drawText(text, x, r.bottom + pad - fm.ascent, mTextPaint);
                if (top) c.drawText(text, x, r.top - pad - fm.descent, mTextPaint);
            }
        }
        drawYAxis(c, r, mAxisLeft, mLeftTicks, true);
        drawYAxis(c, r, mAxisRight, mRightTicks, false);
    }

    private void drawYAxis(Canvas c, RectF r, YAxis axis, float[] ticks, boolean left) {
        if (!axis.isEnabled()) return;
        float x = left ? r.left : r.right;
        strokeStyle(axis.getAxisLineColor(), 1f);
        drawLine(c, x, r.top, x, r.bottom, mPaint);
        setTextStyle(axis.getTextColor(), axis.getTextSize(), left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float tx = left ? x - dp(5) : x + dp(5);
        for (float v : ticks) {
            String text = label(axis, v);
            if (!text.isEmpty()) c.drawText(text, tx, yPx(v) - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }

    private void drawLegend(Canvas c, RectF r) {
        if (legendHeight() == 0f) return;
        setTextStyle(mLegend.getTextColor(), mLegend.getTextSize(), Paint.Align.LEFT);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = getHeight() - dp(5) - fm.descent;
        float centerY = baseline + (fm.ascent + fm.descent) / 2f;
        float x = r.left;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            String text = set.getLabel();
            if (text == null || text.isEmpty()) continue;
            float size = dp(Float.isNaN(set.getFormSize()) ? mLegend.getFormSize() : set.getFormSize());
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(set.getColor());
            switch (mLegend.getForm()) {
                case LINE:
                    strokeStyle(set.getColor(),
                            Float.isNaN(set.getFormLineWidth()) ? mLegend.getFormLineWidth() : set.getFormLineWidth());
                    mPaint.setPathEffect(set.getFormLineDashEffect());
                    drawLine(c, x, centerY, x + size, centerY, mPaint);
                    break;
                case CIRCLE:
                    c.drawCircle(x + size / 2f, centerY, size / 2f, mPaint);
                    break;
                case EMPTY:
                    break;
                default:
                    c.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, mPaint);
                    break;
            }
            x += size + dp(4);
            c.drawText(text, x, baseline, mTextPaint);
            x += mTextPaint.measureText(text) + dp(10);
        }
    }
}
