/*
 * Static log helpers for the dynamic-bundle code; each call looks the adapter up again, so a
 * logger set later applies from the next message.
 */
package com.bytedance.flutter.vessel.dynamic.log;

import android.util.Log;

import com.bytedance.flutter.vessel.dynamic.BaseDynamicAdapter;
import com.bytedance.flutter.vessel.dynamic.VesselDynamic;

/**
 * Logs through the adapter's external logger when one is set, otherwise to logcat.
 */
public class DynamicLogger {
    /**
     * Null when VesselDynamic has no adapter yet or the adapter has no external logger; that sends
     * the message to logcat.
     */
    private static IDynamicLogger logger() {
        BaseDynamicAdapter adapter = VesselDynamic.getAdapter();
        return adapter == null ? null : adapter.getExternalLogger();
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        IDynamicLogger logger = logger();
        if (logger != null) {
            logger.d(tag, msg, tr);
        } else {
            Log.d(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        IDynamicLogger logger = logger();
        if (logger != null) {
            logger.e(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }
}
