// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Chart drawing each data set as a line (straight, stepped or curved), optionally filled. */
public class LineChart extends Chart<LineData> {

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void drawData(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        List<ILineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            int n = set.getEntryCount();
            if (!set.isVisible() || n == 0) continue;
            Path line = linePath(set);

            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill closes at the bottom of the content area in this stub, whereas
                // MPAndroidChart closes it at the height given by the data set's fill formatter.
                fill.lineTo(xPx(set.getEntryForIndex(n - 1).getX()), r.bottom);
                fill.lineTo(xPx(set.getEntryForIndex(0).getX()), r.bottom);
                fill.close();
                Drawable d = set.getFillDrawable();
                if (d != null) {
                    int save = c.save();
                    c.clipPath(fill);
                    d.setBounds((int) r.left, (int) r.top, (int) Math.ceil(r.right), (int) Math.ceil(r.bottom));
                    d.draw(c);
                    c.restoreToCount(save);
                } else {
                    mPaint.reset();
                    mPaint.setAntiAlias(true);
                    mPaint.setColor(set.getFillColor());
                    mPaint.setAlpha(set.getFillAlpha());
                    c.drawPath(fill, mPaint);
                }
            }

            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setPathEffect(set.getDashPathEffect());
            c.drawPath(line, mPaint);

            // This stub draws each point as a solid disc and skips the hole that MPAndroidChart
            // cuts into circles by default (white, unless drawCircleHole is switched off).
            if (set.isDrawCirclesEnabled()) {
                mPaint.reset();
                mPaint.setAntiAlias(true);
                mPaint.setColor(set.getCircleColor());
                for (int j = 0; j < n; j++) {
                    Entry e = set.getEntryForIndex(j);
                    c.drawCircle(xPx(e.getX()), yPx(e.getY()), dp(set.getCircleRadius()), mPaint);
                }
            }
        }
    }

    /** Pixel path through the entries, shaped by the data set's mode. */
    private Path linePath(ILineDataSet set) {
        Path p = new Path();
        int n = set.getEntryCount();
        float[] xs = new float[n], ys = new float[n];
        for (int j = 0; j < n; j++) {
            Entry e = set.getEntryForIndex(j);
            xs[j] = xPx(e.getX());
            ys[j] = yPx(e.getY());
        }
        p.moveTo(xs[0], ys[0]);
        float k = set.getCubicIntensity();
        for (int j = 1; j < n; j++) {
            switch (set.getMode()) {
                case STEPPED:
                    p.lineTo(xs[j], ys[j - 1]);
                    p.lineTo(xs[j], ys[j]);
                    break;
                case HORIZONTAL_BEZIER: {
                    float mid = (xs[j - 1] + xs[j]) / 2f;
                    p.cubicTo(mid, ys[j - 1], mid, ys[j], xs[j], ys[j]);
                    break;
                }
                case CUBIC_BEZIER: {
                    // Tangent at a point follows its two neighbours, scaled by the intensity.
                    int a = Math.max(0, j - 2), b = Math.min(n - 1, j + 1);
                    float c1x = xs[j - 1] + (xs[j] - xs[a]) * k, c1y = ys[j - 1] + (ys[j] - ys[a]) * k;
                    float c2x = xs[j] - (xs[b] - xs[j - 1]) * k, c2y = ys[j] - (ys[b] - ys[j - 1]) * k;
                    p.cubicTo(c1x, c1y, c2x, c2y, xs[j], ys[j]);
                    break;
                }
                default:
                    p.lineTo(xs[j], ys[j]);
                    break;
            }
        }
        return p;
    }

    @Override
    protected void drawValues(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        List<ILineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled()) continue;
            setTextStyle(set.getValueTextColor(), set.getValueTextSize(), Paint.Align.CENTER);
            float lift = dp(3) + (set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0f);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float x = xPx(e.getX());
                if (x < r.left - 1 || x > r.right + 1) continue;
                String text = set.getValueFormatter().getFormattedValue(e.getY(), e, i, mViewPortHandler);
                if (text != null) c.drawText(text, x, yPx(e.getY()) - lift, mTextPaint);
            }
        }
    }

    /** Cross of a vertical and a horizontal line through the highlighted point. */
    @Override
    protected void drawHighlight(Canvas c, Highlight h, Entry e) {
        ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        RectF r = mViewPortHandler.getContentRect();
        float x = xPx(e.getX()), y = yPx(e.getY());
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        // The width is fixed at 0.5 dp in this stub, whereas MPAndroidChart takes it from the data
        // set's highlight line width.
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setPathEffect(set.getDashPathEffectHighlight());
        // This stub always draws both lines, whereas MPAndroidChart draws each one only when the
        // data set's vertical or horizontal highlight indicator is enabled.
        drawLine(c, x, r.top, x, r.bottom, mPaint);
        drawLine(c, r.left, y, r.right, y, mPaint);
    }
}
