// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.components;

/** Legend below the chart: one form plus the label per data set. */
public class Legend extends ComponentBase {

    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    private LegendForm mForm = LegendForm.SQUARE;

    public void setForm(LegendForm form) { mForm = form; }
    public LegendForm getForm() { return mForm; }

    /** Form size (dp) used when a data set does not give its own. */
    public float getFormSize() { return 8f; }

    /** Line width (dp) of LINE forms when a data set does not give its own. */
    public float getFormLineWidth() { return 3f; }
}
