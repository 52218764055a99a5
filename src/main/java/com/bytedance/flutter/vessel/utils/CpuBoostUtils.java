package com.bytedance.flutter.vessel.utils;

import android.content.Context;
import android.os.Looper;
import android.os.Process;

/**
 * Raises the main thread to display priority while a Flutter page or engine is being created.
 * Does nothing until initialize has been called (VesselManager.withCpuBoost).
 */
public class CpuBoostUtils {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static void tryBoost() {
        if (sContext != null && Looper.myLooper() == Looper.getMainLooper()) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
        }
    }
}
