// Stand-in for the common utility library's Logger: debug and error lines to the Android log.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
