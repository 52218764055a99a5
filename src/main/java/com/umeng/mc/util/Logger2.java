/*
 * Wraps android.util.Log behind a global switch. debug, info and error join their arguments into
 * one message and print it only while the switch is on, splitting long text into pieces.
 * logRuntime skips the switch and logs at info level under its own tag. The other tags get a
 * common prefix from buildTag.
 */
package com.umeng.mc.util;

import android.text.TextUtils;

public class Logger2 {

    /**
     * log开关
     */
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 初始化log开关
     */
    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }

    /**
     * Logs whether or not the enabled flag is set.
     */
    public static void logRuntime(final Object... contents) {
        android.util.Log.i("UPushRT", joinMessage(contents));
    }

    private static String buildTag(String tag) {
        // An empty or null tag gives the bare prefix; otherwise the tag is appended, so
        // "Executors" becomes "UPush.Executors".
        return TextUtils.isEmpty(tag) ? "UPush" : "UPush." + tag;
    }

    /**
     * A single argument goes through String.valueOf, so a lone null prints "null". With several
     * arguments, null entries are dropped and the rest are joined with no separator, so ("a",
     * null, 3) gives "a3".
     */
    private static String joinMessage(Object... contents) {
        if (contents == null || contents.length == 0) {
            return "";
        } else if (contents.length == 1) {
            return String.valueOf(contents[0]);
        } else {
            StringBuilder message = new StringBuilder();
            for (Object content : contents) {
                if (content != null) {
                    message.append(content);
                }
            }
            return message.toString();
        }
    }

    public static void debug(String tag, Object... contents) {
        if (isEnabled()) {
            String message = joinMessage(contents);
            printChunked(android.util.Log.DEBUG, tag, message);
        }
    }

    public static void info(String tag, Object... contents) {
        if (isEnabled()) {
            String message = joinMessage(contents);
            printChunked(android.util.Log.INFO, tag, message);
        }
    }

    public static void error(String tag, Object... contents) {
        if (isEnabled()) {
            String message = joinMessage(contents);
            printChunked(android.util.Log.ERROR, tag, message);
        }
    }

    // Splits long messages into pieces so logcat does not truncate them
    private static void printChunked(int level, String tag, String message) {
        if (message == null) {
            return;
        }
        // A 7000-character message prints as pieces of 3072, 3072 and 856 characters.
        final int CHUNK_SIZE = 3072;
        while (message.length() > CHUNK_SIZE) {
            String chunk = message.substring(0, CHUNK_SIZE);
            printLog(level, tag, chunk);
            message = message.substring(CHUNK_SIZE);
        }
        // An empty message prints nothing.
        if (message.length() > 0) {
            printLog(level, tag, message);
        }
    }

    private static void printLog(int level, String tag, String message) {
        // Levels other than these four print nothing.
        switch (level) {
            case android.util.Log.DEBUG:
                android.util.Log.d(buildTag(tag), message);
                break;
            case android.util.Log.INFO:
                android.util.Log.i(buildTag(tag), message);
                break;
            case android.util.Log.WARN:
                android.util.Log.w(buildTag(tag), message);
                break;
            case android.util.Log.ERROR:
                android.util.Log.e(buildTag(tag), message);
                break;
        }
    }
}
