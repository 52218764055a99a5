// Stand-in for the device register SDK: the preferences file name.
package com.ss.android.deviceregister.core;

public class PrefsHelper {
    public static String getSpName() {
        return "applog_stats";
    }
}
