package com.ss.android.bytedcert.util;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

/** Sends the check's events to AppLog. */
public class Analytics {
    public static void logEvent(String event, JSONObject params) {
        AppLog.onEvent(null, "event_v3", event, null, 0, 0, params);
    }
}
