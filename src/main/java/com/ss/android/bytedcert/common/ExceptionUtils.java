/*
 * Turns a throwable's stack trace into a string through Android's Log.
 */
package com.ss.android.bytedcert.common;

import android.util.Log;

/** Exception helpers. */
public class ExceptionUtils {
    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
