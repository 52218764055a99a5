// Stand-in for the ByteDance base utility logger: logging is on when debug logging is enabled for
// its tag in logcat; messages go to logcat with the throwable's stack.
package com.bytedance.android.base.util.log;

import android.util.Log;

public class AbsLogger {
    private static final String TAG = "AbsLogger";

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }
}
