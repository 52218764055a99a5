// Stand-in for the Gecko offline-package SDK (outside SDK): its log switch, under its short name.
// It keeps whether logging is on and the logger the host set; the SDK stand-in writes no logs.
package com.bytedance.geckox.g;

public final class b_2 {
    private static volatile boolean enabled;
    private static volatile c_2 logger;

    private b_2() {
    }

    public static void a() {
        enabled = true;
    }

    public static void a(c_2 customLogger) {
        logger = customLogger;
    }
}
