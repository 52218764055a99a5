package com.android.ttcjpaysdk.base.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The cashier modules the host has added, by their interface; none unless the host registers them. */
public class CJPayServiceManager {
    private static final CJPayServiceManager INSTANCE = new CJPayServiceManager();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static CJPayServiceManager getInstance() {
        return INSTANCE;
    }

    public <T> void registerIService(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The module for the interface, or null when the host has not added it. */
    public <T> T getIService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
