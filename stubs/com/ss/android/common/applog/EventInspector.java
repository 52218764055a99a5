// Stand-in for the AppLog SDK's debug event inspector: off.
package com.ss.android.common.applog;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventInspector {
    private static final EventInspector INSTANCE = new EventInspector();

    public static EventInspector getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }

    public void onEvent(String category, String tag, String label, long value, long extValue, long userId,
                        long timestamp, JSONObject params) {
    }

    public void onLogData(String type, JSONArray data) {
    }
}
