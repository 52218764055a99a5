// Stand-in for the service-manager SDK's lookup facade: the service registered for a type.
package com.bytedance.news.common.service.manager;

public class EngineInstance {
    public static <T> T getService(Class<T> type) {
        return ServiceManager.getService(type);
    }

    public static <T> T get(Class<T> type) {
        return ServiceManager.getService(type);
    }
}
