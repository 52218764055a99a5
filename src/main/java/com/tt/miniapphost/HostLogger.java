/*
 * Formats varargs into one message and writes it to android.util.Log at debug, info, warn or
 * error. Every alias forwards to one of four level helpers, and only i and w of those are public.
 * No state is kept.
 */
package com.tt.miniapphost;

import android.util.Log;

/**
 * The runtime's log as the host keeps it: each call's words joined by spaces (a throwable as its
 * stack trace) under the tag, at the call's level.
 */
public final class HostLogger {
    private HostLogger() {
    }

    private static String text(Object... msgs) {
        // Joins items with single spaces: ("a", 3, null) gives "a 3 null", since String.valueOf
        // writes null as the word null. No varargs gives an empty message.
        StringBuilder b = new StringBuilder();
        for (Object msg : msgs) {
            // The check tests what is already built, so a leading empty item adds no space: ("",
            // "x") gives "x".
            if (b.length() > 0) {
                b.append(' ');
            }
            // A throwable expands to its full multi-line stack trace.
            b.append(msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
        }
        return b.toString();
    }

    private static void d(String tag, Object... msgs) {
        Log.d(tag, text(msgs));
    }

    public static void i(String tag, Object... msgs) {
        Log.i(tag, text(msgs));
    }

    public static void w(String tag, Object... msgs) {
        Log.w(tag, text(msgs));
    }

    private static void e(String tag, Object... msgs) {
        Log.e(tag, text(msgs));
    }

    public static void debug(String tag, Object... msgs) {
        d(tag, msgs);
    }

    public static void log(String tag, Object... msgs) {
        d(tag, msgs);
    }

    public static void logD(String tag, Object... msgs) {
        d(tag, msgs);
    }

    public static void info(String tag, Object... msgs) {
        i(tag, msgs);
    }

    public static void logI(String tag, Object... msgs) {
        i(tag, msgs);
    }

    public static void logInfo(String tag, Object... msgs) {
        i(tag, msgs);
    }

    public static void warn(String tag, Object... msgs) {
        w(tag, msgs);
    }

    public static void logWarn(String tag, Object... msgs) {
        w(tag, msgs);
    }

    public static void error(String tag, Object... msgs) {
        e(tag, msgs);
    }

    public static void logE(String tag, Object... msgs) {
        e(tag, msgs);
    }

    public static void logError(String tag, Object... msgs) {
        e(tag, msgs);
    }

    public static void logException(String tag, Throwable t) {
        // The throwable becomes the only vararg, so text prints its stack trace.
        e(tag, t);
    }

    /** The stack at the given android.util.Log priority, one frame a line. */
    public static void printStackTrace(int priority, String tag, StackTraceElement[] stack) {
        StringBuilder b = new StringBuilder();
        for (StackTraceElement element : stack) {
            // Each frame becomes a tab, "at ", the frame's text and a newline. An empty array logs
            // an empty message.
            b.append("\tat ").append(element).append('\n');
        }
        Log.println(priority, tag, b.toString());
    }
}
