package com.bytedance.ug.sdk.share.impl.event;

/** When the current share dialog opened; how long it stayed, for the monitor. */
public class ShareTimer {
    public static long startTime = System.currentTimeMillis();

    public static void reportDuration(int result, long duration) {
        ShareMonitor.monitorShareResult(result, duration);
    }
}
