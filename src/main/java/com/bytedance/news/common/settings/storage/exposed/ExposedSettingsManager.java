/*
 * The settings framework's record of which settings were read; it counts reads per key.
 */
package com.bytedance.news.common.settings.storage.exposed;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExposedSettingsManager {
    private static final ExposedSettingsManager INSTANCE = new ExposedSettingsManager();
    private final Map<String, Integer> accesses = new ConcurrentHashMap<>();

    public static ExposedSettingsManager getInstance(Context context) {
        return INSTANCE;
    }

    public void recordAccess(String key) {
        accesses.merge(key, 1, Integer::sum);
    }
}
