// Stand-in for the service registry of the settings framework (outside SDK): one implementation per
// service interface, registered by whoever provides it.
package com.bytedance.news.common.service.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    protected ServiceManager() {}

    public static <T> void registerService(Class<T> type, T impl) {
        SERVICES.put(type, impl);
    }

    /** The registered implementation, or null. */
    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
