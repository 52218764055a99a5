package com.ss.android.bytedcert.util;

import org.json.JSONObject;

/** Reports an exception of the check as an event. */
public class ErrorReporter {
    public static void reportException(Throwable e, String stackTrace) {
        JSONObject params = new JSONObject();
        try {
            params.put("error", String.valueOf(e));
            params.put("stack", stackTrace);
        } catch (Exception ignored) {
        }
        Analytics.logEvent("byted_cert_exception", params);
    }
}
