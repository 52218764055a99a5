package com.bytedance.bdp.appbase.base.log;

import android.util.Log;

/**
 * The engine's static log facade: each call joins its arguments with spaces (a Throwable as its
 * stack trace) and writes them to the Android log under the given tag.
 */
public final class BdpLogger {
    private BdpLogger() {
    }

    public static void d(String tag, Object... args) {
        Log.d(tag, join(args));
    }

    public static void i(String tag, Object... args) {
        Log.i(tag, join(args));
    }

    public static void w(String tag, Object... args) {
        Log.w(tag, join(args));
    }

    public static void e(String tag, Object... args) {
        Log.e(tag, join(args));
    }

    public static void logOrThrow(String tag, Object... args) {
        Log.e(tag, join(args));
    }

    public static void logOrToast(String tag, Object... args) {
        Log.e(tag, join(args));
    }

    public static void printStacktrace(Throwable throwable) {
        Log.e("BdpLogger", "", throwable);
    }

    public static void flush() {
    }

    private static String join(Object[] args) {
        if (args == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return sb.toString();
    }
}
