package com.bytedance.flutter.vessel.utils;

import android.os.Trace;

/**
 * Systrace sections around engine creation; flushTrace has nothing to write out here.
 */
public class TraceUtils {
    public static void traceBegin(String name) {
        Trace.beginSection(name);
    }

    public static void traceEnd(String name) {
        Trace.endSection();
    }

    public static void flushTrace() {
    }
}
