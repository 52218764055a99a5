// Stand-in for the BdTuring SDK's settings com.bytedance.bdturing.config.ConfigHelper (outside code, not served): no
// server settings are fetched, so the defaults hold.
package com.bytedance.bdturing.config;

public class ConfigHelper {
    /** Dialog size version flag sent with challenges: 1 for the second sizing. */
    public static int useDialogSizeV2() {
        return 1;
    }

    /** A per-path setting; none are configured. */
    public static String getSetting(String path, String key) {
        return "";
    }
}
