/*
 * Forwards every call straight to BdpLogger with the same tag and arguments, several names sharing
 * one level, so callers that use any of the names log alike; only logStack formats its input
 * first.
 */
package com.tt.miniapphost;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

/**
 * The mini-program runtime's log, written through {@link BdpLogger}: d/debug, i/info/log, w, e/error.
 */
public class AppBrandLogger {

    public static void d(String tag, Object... args) {
        BdpLogger.d(tag, args);
    }

    public static void debug(String tag, Object... args) {
        BdpLogger.d(tag, args);
    }

    public static void i(String tag, Object... args) {
        BdpLogger.i(tag, args);
    }

    public static void info(String tag, Object... args) {
        BdpLogger.i(tag, args);
    }

    public static void log(String tag, Object... args) {
        BdpLogger.i(tag, args);
    }

    public static void w(String tag, Object... args) {
        BdpLogger.w(tag, args);
    }

    public static void e(String tag, Object... args) {
        BdpLogger.e(tag, args);
    }

    public static void error(String tag, Object... args) {
        BdpLogger.e(tag, args);
    }

    public static void logException(String tag, Object... args) {
        BdpLogger.e(tag, args);
    }

    /** Logs a stack trace under the tag, at the given android.util.Log priority. */
    public static void logStack(int priority, String tag, StackTraceElement[] stack) {
        // Arrays.toString turns the frames into one bracketed, comma-separated string, and a null
        // stack gives "null".
        String trace = java.util.Arrays.toString(stack);
        // Priorities at or above Log.ERROR (ERROR and ASSERT) are logged as errors; all lower
        // ones, warnings included, are logged at debug.
        if (priority >= android.util.Log.ERROR) {
            BdpLogger.e(tag, trace);
        } else {
            BdpLogger.d(tag, trace);
        }
    }
}
