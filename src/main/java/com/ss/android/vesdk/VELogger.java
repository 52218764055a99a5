package com.ss.android.vesdk;

import android.util.Log;

/** The video SDK's log. */
public class VELogger {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
