// Stand-in for the MPAndroidChart library's class of this name, written for this app
// (com.dalnetec.gassteward); it holds only the members the app calls.
package com.github.mikephil.charting.utils;

import android.os.Build;

/** Helpers. */
public final class Utils {

    private Utils() { }

    /** The device's API level. */
    public static int getSDKInt() { return Build.VERSION.SDK_INT; }
}
