// Stand-in for the event-logging SDK's id accessor: the device id AppLog registered.
package com.ss.android.common.applog;

public class AppLogIds {
    public static String getId() {
        return AppLog.getDeviceId();
    }
}
