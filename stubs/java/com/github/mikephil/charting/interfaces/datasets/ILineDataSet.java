// Stand-in for the MPAndroidChart library's interface of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/** Data set drawn as a line. */
public interface ILineDataSet extends IDataSet<Entry> {

    LineDataSet.Mode getMode();
    float getCubicIntensity();
    float getLineWidth();
    DashPathEffect getDashPathEffect();

    boolean isDrawCirclesEnabled();
    int getCircleColor();
    float getCircleRadius();

    boolean isDrawFilledEnabled();
    Drawable getFillDrawable();
    int getFillColor();
    int getFillAlpha();

    int getHighLightColor();
    DashPathEffect getDashPathEffectHighlight();
}
