// Stand-in for the AppLog SDK's Logger: forwards to the ILogger the host sets, else android.util.Log.
package com.ss.android.common.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "AppLog";
    private static volatile ILogger logger;

    public static void setLogger(ILogger l) {
        logger = l;
    }

    public static void v(String msg) {
        ILogger l = logger;
        if (l != null) l.a(msg, null); else Log.v(TAG, msg);
    }

    public static void d(String msg) {
        ILogger l = logger;
        if (l != null) l.b(msg, null); else Log.d(TAG, msg);
    }

    public static void i(String msg) {
        ILogger l = logger;
        if (l != null) l.c(msg, null); else Log.i(TAG, msg);
    }

    public static void w(String msg) {
        ILogger l = logger;
        if (l != null) l.d(msg, null); else Log.w(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        ILogger l = logger;
        if (l != null) l.e(msg, tr); else Log.e(TAG, msg, tr);
    }

    public static void e(String msg) {
        e(msg, null);
    }
}
