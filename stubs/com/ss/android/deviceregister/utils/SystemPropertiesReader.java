// Stand-in for the device register SDK: reads a system property through android.os.SystemProperties.
package com.ss.android.deviceregister.utils;

public class SystemPropertiesReader {
    public static String get(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
