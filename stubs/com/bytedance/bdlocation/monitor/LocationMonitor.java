/*
 * Stand-in for the BDLocation SDK's monitor, which reports locate durations and failures to APM.
 * Here the events go to the log.
 */
package com.bytedance.bdlocation.monitor;

import com.bytedance.bdlocation.log.Logger;

public final class LocationMonitor {
    private LocationMonitor() {
    }

    public static void doDesiredLocationDuration(String locateName, long durationMs, String code, String message,
                                                 String detail) {
        Logger.i("LocationMonitor", "%s once: %d ms, code %s, %s %s", locateName, durationMs, code, message, detail);
    }

    public static void doContinueLocation(String locateName, String code, String message, String detail) {
        Logger.i("LocationMonitor", "%s continuous: code %s, %s %s", locateName, code, message, detail);
    }
}
