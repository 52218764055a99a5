// Stand-in for the AppLog SDK's v3 event reporter (outside code, not served): report and onEvent
// log a v3 event through the in-tree AppLog.
package com.ss.android.common.event;

import org.json.JSONObject;

public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String event, JSONObject params) {
        com.ss.android.common.b.a_2.a(event, params);
    }

    public static void onEvent(String event, JSONObject params) {
        report(event, params);
    }
}
