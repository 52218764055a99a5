// Stand-in for the event reporting of the ByteDance app SDK (outside SDK): events go to the Android log.
package com.ss.android.common.event;

import android.util.Log;

import org.json.JSONObject;

public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String event, JSONObject params) {
        Log.i("EventReporter", event + " " + params);
    }
}
