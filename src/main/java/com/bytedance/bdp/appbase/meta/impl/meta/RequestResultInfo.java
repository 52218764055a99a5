/*
 * Integer tags for which process issued a request, and for whether its result came from cache or
 * network.
 */
package com.bytedance.bdp.appbase.meta.impl.meta;

public class RequestResultInfo {

    public static final int REQUEST_FROM_PROCESS_HOST = 0;
    public static final int REQUEST_FROM_PROCESS_MINIAPP = 1;
    public static final int REQUEST_FROM_PROCESS_UNKNOWN = -1;

    public static int GET_FROM_CACHE = 1;
    public static int GET_FROM_NET = 0;
}
