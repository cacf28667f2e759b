// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Common state of the chart parts: on/off, text color and text size (dp). */
public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    protected float mTextSize = 10f;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }

    public void setTextColor(int color) { mTextColor = color; }
    public int getTextColor() { return mTextColor; }

    /** Text size in dp. */
    public void setTextSize(float size) { mTextSize = size; }
    public float getTextSize() { return mTextSize; }
}
