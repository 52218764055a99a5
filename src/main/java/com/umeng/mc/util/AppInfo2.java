/*
 * Captures a snapshot of one installed package from a PackageManager and a PackageInfo passed in
 * as plain Objects. The constructor copies the package name, version and install times, then
 * classifies the package as system or installed. The label lookup is the only step whose failure
 * is absorbed.
 */
package com.umeng.mc.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Immutable holder whose fields are all set once in the constructor.
 */
class AppInfo2 {
    final String packageName;
    final String label;
    final String versionName;
    /**
     * -1: no application info, 0: system app, 1: installed app
     */
    final int appType;
    final long lastUpdateTime;
    final long firstInstallTime;

    public AppInfo2(Object o, Object o2) {
        PackageManager packageManager = (PackageManager) o;
        PackageInfo packageInfo = (PackageInfo) o2;
        this.packageName = packageInfo.packageName;
        this.versionName = packageInfo.versionName;
        this.firstInstallTime = packageInfo.firstInstallTime;
        this.lastUpdateTime = packageInfo.lastUpdateTime;
        this.appType = getAppType(packageInfo);
        // Stays blank if the label lookup throws, for example when applicationInfo is null.
        String label = "";
        try {
            label = String.valueOf(packageManager.getApplicationLabel(packageInfo.applicationInfo));
        } catch (Throwable e) {
        }
        this.label = label;
    }

    private int getAppType(PackageInfo pi) {
        if (pi.applicationInfo == null) {
            return -1;
        } else if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return 0;
        } else if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            // Updated system apps are grouped with system apps, so only a package with neither
            // flag gets 1.
            return 0;
        } else {
            return 1;
        }
    }

}
