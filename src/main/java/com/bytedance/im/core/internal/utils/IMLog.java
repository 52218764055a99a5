package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.diagnostics.ImLogger;

/**
 * The IM client's log: errors and warnings go to the app's logger given at init; all levels go
 * to the Android log. A message without a tag is logged under "IMClient".
 */
public final class IMLog {
    private static final String TAG = "IMClient";

    private IMLog() {
    }

    public static void d(String msg) { d(TAG, msg); }

    public static void d(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }

    public static void i(String msg) { i(TAG, msg); }

    public static void i(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }

    public static void w(String msg) { w(TAG, msg); }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
        ImLogger logger = IMClient.inst().getLogger();
        if (logger != null) {
            logger.warn(tag, String.valueOf(msg), null);
        }
    }

    public static void e(String msg) { e(TAG, msg, null); }

    public static void e(String tag, String msg) { e(tag, msg, null); }

    public static void e(String msg, Throwable tr) { e(TAG, msg, tr); }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
        ImLogger logger = IMClient.inst().getLogger();
        if (logger != null) {
            logger.error(tag, String.valueOf(msg), tr);
        }
    }

    /**
     * A step of a database flow, logged at info level under "im_db".
     */
    public static void dbFlow(String msg) { i("im_db", msg); }
}
