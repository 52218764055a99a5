// Stand-in for the AppLog SDK's v3 event facade: an event with its params, recorded by AppLog
// under the event_v3 category.
package com.ss.android.common.b;

import com.ss.android.common.applog.AppLog;
import org.json.JSONObject;

public class a_2 {
    public static void a(String event, JSONObject params) {
        AppLog.onEvent(null, "event_v3", event, null, 0, 0, params);
    }
}
