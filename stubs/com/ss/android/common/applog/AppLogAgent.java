// Stand-in for the AppLog SDK's host facade: lifecycle hooks and ids, handed on to AppLog.
package com.ss.android.common.applog;

import android.app.Activity;

public class AppLogAgent {
    public static void onActivityCreate(Activity activity) {
        AppLog.onActivityCreate(activity);
    }

    public static void onResume(Activity activity) {
        AppLog.onActivityResume(activity);
    }

    public static void onPause(Activity activity) {
        AppLog.onActivityPause(activity);
    }

    public static String getDeviceId() {
        return AppLog.getDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }

    public static void setAbVersion(String version) {
        AppLog.setAbSdkVersion(version);
    }
}
