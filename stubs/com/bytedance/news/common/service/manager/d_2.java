// Stand-in for the service-manager SDK's lookup facade under its obfuscated name.
package com.bytedance.news.common.service.manager;

public class d_2 {
    public static <T> T a(Class<T> type) {
        return ServiceManager.getService(type);
    }
}
