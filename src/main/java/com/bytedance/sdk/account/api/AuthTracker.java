/*
 * Forwards each platform authorization outcome to AccountMonitor as an "auth" report, but only
 * once init has been called; reports made before that are dropped, not queued. onAuthResult
 * behaves exactly like track.
 */
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.monitor.AccountMonitor;

import org.json.JSONObject;

/**
 * Records the outcome of each platform authorization (status 1 success, 0 failure or cancel).
 */
public class AuthTracker {
    private static boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static void track(String platform, int status, String code, String message, boolean cancelled, JSONObject extra) {
        if (initialized) {
            AccountMonitor.report(platform, "auth", status, code, message, cancelled, extra);
        }
    }

    public static void onAuthResult(String platform, int status, String code, String message, boolean cancelled, JSONObject extra) {
        track(platform, status, code, message, cancelled, extra);
    }
}
