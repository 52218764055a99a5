// Stand-in for AppLog's v3 event helper (obfuscated name): a(event, params) logs a v3 event through AppLog.
package com.ss.android.common.b;

import com.ss.android.common.applog.AppLog;
import org.json.JSONObject;

public class a_2 {
    public static void a(String event, JSONObject params) {
        AppLog.onEvent(com.ss.android.common.applog.a_2.context(), "event_v3", event, null, 0, 0, params);
    }
}
