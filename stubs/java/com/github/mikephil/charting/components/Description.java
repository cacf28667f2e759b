// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.components;

/** The chart description. The app only switches it off, and this stand-in draws no description. */
public class Description extends ComponentBase {
}
