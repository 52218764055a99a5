// Stand-in for the common utility library (outside SDK): a log that writes to android.util.Log
// at or above its level.
package com.bytedance.common.utility;

import android.util.Log;

public final class Logger {
    private static volatile int level = Log.INFO;

    private Logger() {}

    public static void setLogLevel(int value) { level = value; }
    public static boolean debug() { return level <= Log.DEBUG; }
    public static void d(String tag, String msg) { if (level <= Log.DEBUG) Log.d(tag, msg); }
    public static void w(String tag, String msg) { if (level <= Log.WARN) Log.w(tag, msg); }
    public static void e(String tag, String msg) { if (level <= Log.ERROR) Log.e(tag, msg); }
}
