/*
 * Reads the system property debug.upush.rtlog once, when the class loads. Runtime logging is on
 * only when it equals "1", and the setting stays fixed for the process.
 */
package com.umeng.report;

import com.umeng.mc.util.DeviceInfo;

/**
 * Runtime Log switch.
 */
public class RtLogSwitch {

    private static final boolean ENABLED = DeviceInfo
            .isSystemPropertyEqual("debug.upush.rtlog", "1");

    public static boolean isEnabled() {
        return ENABLED;
    }

}
