// Stand-in for the ByteDance common library's logger: debug messages go to logcat.
package com.bytedance.android.library.common.log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
