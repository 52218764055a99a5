// Stand-in for the service registry of the settings framework (outside SDK): its short name.
package com.bytedance.news.common.service.manager;

public class d_2 extends ServiceManager {
    /** The registered implementation, or null. */
    public static <T> T a(Class<T> type) {
        return getService(type);
    }
}
