package com.bytedance.flutter.vessel.utils;

/**
 * Names each page container uniquely: the route plus the container's identity.
 */
public class RouteUtils {
    public static String getUniqueRouteName(String route, Object container) {
        return route + "_" + Integer.toHexString(System.identityHashCode(container));
    }
}
