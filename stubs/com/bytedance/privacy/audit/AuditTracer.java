/*
 * Stand-in for the privacy-audit SDK's tracer: records the intents the app starts, to the log.
 */
package com.bytedance.privacy.audit;

import android.content.Intent;
import android.util.Log;

public final class AuditTracer {
    private AuditTracer() {
    }

    public static void record(String event, Intent intent) {
        Log.i("AuditTracer", event + ": " + intent);
    }
}
