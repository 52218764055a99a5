package com.bytedance.ug.sdk.share.impl.utils;

import java.util.HashMap;
import java.util.Map;

/** The last value of each user action (e.g. the text copied), so recognition can skip the app's own copies. */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();
    private final Map<String, String> records = new HashMap<>();

    public static EventReporter getInstance() { return INSTANCE; }

    public void record(String key, String value) { records.put(key, value); }

    public String get(String key) { return records.get(key); }
}
