/*
 * Reads device facts: whether a system property matches a value, whether notifications are allowed
 * for this app, and the model and brand strings. Failures are absorbed and give false or "unknown"
 * rather than an exception. Model and brand are cached in public static fields, so a non-empty
 * value already assigned there is returned as is.
 */
package com.umeng.mc.util;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceInfo {

    public static String model;
    public static String brand;

    /**
     * Compares case-insensitively, with an unset property read through an empty-string default;
     * any exception from the lookup gives false.
     */
    public static boolean checkSystemProperty(String property, String value) {
        long start = SystemClock.elapsedRealtime();
        String valueFromGet = null;
        try {
            valueFromGet = (String) ReflectionUtils.invokeMethod(
                    "android.os.SystemProperties",
                    "get",
                    new Class[]{String.class, String.class},
                    null,
                    new Object[]{property, ""}
            );
        } catch (Exception e) {
        }
        return valueFromGet != null && valueFromGet.equalsIgnoreCase(value);
    }

    public static String getNotificationStatus(Context context) {
        // On API 24 and up, NotificationManager is asked directly, and the answer is returned as
        // the text "true" or "false".
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                return String.valueOf(manager.areNotificationsEnabled());
            } catch (Throwable t) {
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 to 23, the op code OP_POST_NOTIFICATION and checkOpNoThrow are reached by
            // reflection, and only MODE_ALLOWED counts as enabled.
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Class cls = Class.forName(AppOpsManager.class.getName());
                Method checkOp = cls.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opRef = cls.getDeclaredField("OP_POST_NOTIFICATION");
                Integer notificationOp = (Integer) opRef.get(appOpsManager);
                Integer mode = (Integer) checkOp.invoke(appOpsManager, notificationOp, uid, pkg);
                return String.valueOf(mode == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                Logger2.error("DC", "check notification right error:", e.getMessage());
            }
        }
        // Reached below API 19 or when either check throws.
        return "unknown";
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        return model;
    }

    /**
     * Falls back to Build.MANUFACTURER only when BRAND is empty.
     */
    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
            if (TextUtils.isEmpty(brand)) {
                brand = Build.MANUFACTURER;
            }
        }
        return brand;
    }

}
