// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.data;

/** One point of a data set: x and y. */
public class Entry extends BaseEntry {

    private final float x;

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public float getX() { return x; }

    @Override
    public String toString() { return "Entry, x: " + x + " y: " + getY(); }
}
