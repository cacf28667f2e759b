// Stand-in for the MPAndroidChart library's interface of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** What a chart needs from the view it shows over the highlighted entry. */
public interface IMarker {

    /** Shift of the marker's top-left corner from the entry's point, in px. */
    MPPointF getOffset();

    /** getOffset(), adjusted so that the marker stays inside the chart when drawn at the point. */
    MPPointF getOffsetForDrawingAtPoint(float posX, float posY);

    /** Called with the highlighted entry before each draw. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the entry at pixel (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}
