/*
 * Stand-in for the BDLocation SDK's logger: writes to android.util.Log under "BDLocation" or the
 * given tag; format arguments are applied with String.format.
 */
package com.bytedance.bdlocation.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "BDLocation";

    private Logger() {
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
