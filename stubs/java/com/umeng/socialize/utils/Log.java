// Plain stand-in for the Umeng social SDK's Log utility: forwards to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { android.util.Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, String.valueOf(msg)); }
}
