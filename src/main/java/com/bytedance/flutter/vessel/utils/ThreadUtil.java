package com.bytedance.flutter.vessel.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler Vessel posts its delayed work to.
 */
public class ThreadUtil {
    public static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread, later even when called from it. */
    public static void asyncMain(Runnable runnable) {
        sHandler.post(runnable);
    }
}
