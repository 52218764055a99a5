// Stand-in for the device register SDK: ROM checks.
package com.ss.android.deviceregister.utils;

public class RomUtils {
    public static boolean isHarmonyOs() {
        return "harmony".equalsIgnoreCase(SystemPropertiesReader.get("hw_sc.build.platform.name"));
    }
}
