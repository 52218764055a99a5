// Stand-in for the APM SDK (outside SDK): its debug log.
package com.bytedance.apm.logging;

import android.util.Log;

public final class ApmDebugLog {
    private ApmDebugLog() {}

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
