package com.bytedance.flutter.vessel.utils.log;

import android.util.Log;

/**
 * Vessel's log; info lines are written only after openLog(true), errors always.
 */
public class VesselLog {
    private static boolean sOpen;

    public static void openLog(boolean open) {
        sOpen = open;
    }

    public static void i(String tag, String msg) {
        if (sOpen) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
