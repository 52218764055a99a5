// Stand-in for the AppLog SDK's logger facade: the exposed experiments (vids) become the AB SDK
// version that AppLog adds to events.
package com.ss.android.common.applog;

public class AppLogger {
    public static void logExposure(String exposedVids) {
        AppLog.setAbSdkVersion(exposedVids);
    }
}
