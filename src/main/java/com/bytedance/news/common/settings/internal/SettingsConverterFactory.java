/*
 * The settings framework's converter cache: one instance per type, made by the
 * settings' InstanceCreator.
 */
package com.bytedance.news.common.settings.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsConverterFactory {
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private SettingsConverterFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type, InstanceCreator creator) {
        // Lookup and insert are separate steps, so two threads that miss at once may both call the
        // creator; the later put wins and the earlier caller keeps its own instance.
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            instance = creator.create(type);
            // A null from the creator is not stored, since ConcurrentHashMap rejects null values,
            // so the next call asks the creator again.
            if (instance != null) {
                INSTANCES.put(type, instance);
            }
        }
        return (T) instance;
    }
}
