// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Entries drawn as a line, optionally with circles and a filled area below. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private float mCubicIntensity = 0.2f;
    private float mLineWidth = 2.5f;
    private DashPathEffect mDashPathEffect;
    private DashPathEffect mDashPathEffectHighlight;
    private boolean mDrawCircles = true;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mCircleRadius = 4f;
    private boolean mDrawFilled = false;
    private Drawable mFillDrawable;
    private int mFillColor = Color.rgb(140, 234, 255);
    private final int mFillAlpha = 85;
    private final int mHighLightColor = Color.rgb(255, 187, 115);

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public void setMode(Mode mode) { mMode = mode; }
    @Override public Mode getMode() { return mMode; }

    /** Curve strength for CUBIC_BEZIER, kept within 0.05 to 1. */
    public void setCubicIntensity(float intensity) {
        mCubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }
    @Override public float getCubicIntensity() { return mCubicIntensity; }

    /** Line width in dp. */
    public void setLineWidth(float width) { mLineWidth = width; }
    @Override public float getLineWidth() { return mLineWidth; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
    @Override public DashPathEffect getDashPathEffect() { return mDashPathEffect; }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffectHighlight = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
    @Override public DashPathEffect getDashPathEffectHighlight() { return mDashPathEffectHighlight; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    @Override public boolean isDrawCirclesEnabled() { return mDrawCircles; }

    public void setCircleColor(int color) { mCircleColor = color; }
    @Override public int getCircleColor() { return mCircleColor; }

    /** Circle radius in dp. */
    public void setCircleRadius(float radius) { mCircleRadius = radius; }
    @Override public float getCircleRadius() { return mCircleRadius; }

    public void setDrawFilled(boolean enabled) { mDrawFilled = enabled; }
    @Override public boolean isDrawFilledEnabled() { return mDrawFilled; }

    /** Drawable filling the area below the line; takes precedence over the fill color. */
    public void setFillDrawable(Drawable drawable) { mFillDrawable = drawable; }
    @Override public Drawable getFillDrawable() { return mFillDrawable; }

    /** Fill color (used when no fill drawable is set), drawn with the fill alpha. */
    public void setFillColor(int color) { mFillColor = color; mFillDrawable = null; }
    @Override public int getFillColor() { return mFillColor; }

    @Override public int getFillAlpha() { return mFillAlpha; }

    @Override public int getHighLightColor() { return mHighLightColor; }
}
