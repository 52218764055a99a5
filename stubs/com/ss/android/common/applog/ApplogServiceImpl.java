// Stand-in for the AppLog SDK's service bridge: nothing is cached before init here.
package com.ss.android.common.applog;

public class ApplogServiceImpl {
    public static volatile boolean isServicePrepared;

    public static void handleCachedData() {
    }
}
