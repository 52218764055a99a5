package com.bytedance.bdp.bdpbase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Facts about the host app's package. */
public final class PackageUtil {
    private PackageUtil() {
    }

    /** The host app's label as the launcher shows it. */
    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
