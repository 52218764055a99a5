// Stand-in for the hybrid monitor SDK (outside SDK): reports the monitor's own failures to the log.
package com.bytedance.android.monitorV2.util;

import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {}

    public static void report(Throwable t) {
        Log.w("HybridMonitor", "monitor error", t);
    }
}
