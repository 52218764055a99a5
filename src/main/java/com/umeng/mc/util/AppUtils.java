/*
 * Small helpers around PackageManager and streams: closing a stream quietly, switching a component
 * of the calling app to enabled, and fetching package info. Each catches any Throwable, so none of
 * them passes an exception to its caller.
 */
package com.umeng.mc.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.Closeable;

public class AppUtils {

    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns false on any failure, so a lookup error leads enableComponent to go on and set the
     * state.
     */
    private static boolean isComponentEnabled(PackageManager pm, ComponentName name) {
        try {
            int setting = pm.getComponentEnabledSetting(name);
            // DEFAULT follows the manifest value, so only an explicit ENABLED counts here.
            return setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Makes the component for clazz explicitly enabled and skips the write when it already is.
     * DONT_KILL_APP keeps the running process alive through the change.
     */
    public static void enableComponent(Context context, Class<?> clazz) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return;
            }
            String packageName = context.getPackageName();
            int state = pm.getApplicationEnabledSetting(packageName);
            if (state <= -1) {
                return;
            }
            ComponentName name = new ComponentName(context, clazz);
            if (isComponentEnabled(pm, name)) {
                return;
            }
            pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Throwable t) {
        }
    }

    /**
     * Takes the manager as an Object and returns a PackageInfo, or null when the package is
     * missing or the call fails.
     */
    public static Object getPackageInfo2(Object pm, String packageName, int flag) {
        try {
            return ((PackageManager) pm).getPackageInfo(packageName, flag);
        } catch (Throwable t) {
        }
        return null;
    }
}
