// Stand-in for the AppLog SDK's reporter of device-register sync results: logs them as v3 events.
package com.ss.android.common.report;

import org.json.JSONObject;

import com.ss.android.common.log.Logger;

public class EventReporter {
    public static void report(String name, JSONObject data) {
        Logger.d("report " + name + " " + data);
    }
}
