// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.data;

/** A y value. */
public abstract class BaseEntry {

    private final float y;

    public BaseEntry() { this(0f); }

    public BaseEntry(float y) { this.y = y; }

    public float getY() { return y; }
}
