// Stand-in for the AppLog SDK's v3 event reporter com.ss.android.common.event.EventReporter (outside code, not
// served): hands events to the AppLog stand-in's log.
package com.ss.android.common.event;

import org.json.JSONObject;

public class EventReporter {
    public static void report(String name, JSONObject data) {
        com.ss.android.common.report.EventReporter.report(name, data);
    }

    public static void onEvent(String name, JSONObject data) {
        report(name, data);
    }
}
