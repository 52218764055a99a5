// Stand-in for the event-logging SDK's id accessor: the device and install ids AppLog registered.
package com.ss.android.common.applog;

public class AppLogIds {
    public static String getId() {
        return AppLog.getDeviceId();
    }

    public static String getDeviceId() {
        return AppLog.getDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }
}
