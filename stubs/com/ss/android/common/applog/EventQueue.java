// Stand-in for the AppLog SDK: keeps events sent before init and replays them once AppLog exists.
package com.ss.android.common.applog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventQueue {
    private static final EventQueue INSTANCE = new EventQueue();
    private final List<Object[]> cached = new ArrayList<>();

    public static EventQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void cacheEvent(String category, String tag, String label, long value, long extValue,
                                        boolean instantOnly, JSONObject extJson) {
        cached.add(new Object[]{category, tag, label, value, extValue, instantOnly, extJson});
    }

    public void flush() {
        List<Object[]> events;
        synchronized (this) {
            events = new ArrayList<>(cached);
            cached.clear();
        }
        for (Object[] e : events) {
            AppLog.onEventWithOption(null, (String) e[0], (String) e[1], (String) e[2], (Long) e[3], (Long) e[4],
                    (Boolean) e[5], (JSONObject) e[6]);
        }
    }
}
