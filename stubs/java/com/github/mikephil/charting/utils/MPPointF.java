// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.utils;

/** A mutable float point (used for marker offsets). */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF() { }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) { return new MPPointF(x, y); }

    public float getX() { return x; }
    public float getY() { return y; }
}
