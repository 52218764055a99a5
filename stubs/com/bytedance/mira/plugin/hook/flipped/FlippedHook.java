// Stand-in for the plugin framework's FlippedHook (hidden-API access hook): no hidden APIs are hooked here.
package com.bytedance.mira.plugin.hook.flipped;

public class FlippedHook {
    private static boolean installed;

    public static void install() {
        installed = true;
    }
}
