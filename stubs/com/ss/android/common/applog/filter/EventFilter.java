// Stand-in for the AppLog SDK's server-driven event filter: a block list of v3 event names.
package com.ss.android.common.applog.filter;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventFilter {
    private final Set<String> blocked = new HashSet<>();

    public static EventFilter create(Context context, JSONObject config) {
        EventFilter filter = new EventFilter();
        JSONArray list = config == null ? null : config.optJSONArray("event_block_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            filter.blocked.add(list.optString(i));
        }
        return filter;
    }

    public static EventFilter load(Context context) {
        return create(context, null);
    }

    public boolean accept(String tag, JSONObject params) {
        return !blocked.contains(tag);
    }
}
