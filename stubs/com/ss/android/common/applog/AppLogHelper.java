// Stand-in for the AppLog SDK's com.ss.android.common.applog.AppLogHelper (outside code, not served): the ids the
// AppLog stand-in holds.
package com.ss.android.common.applog;

public class AppLogHelper {
    public static String getDeviceId() {
        return AppLogAgent.getDeviceId();
    }

    public static String getInstallId() {
        return AppLogAgent.getInstallId();
    }
}
