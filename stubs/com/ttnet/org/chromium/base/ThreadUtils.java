// Stand-in for the TTNet network kernel's base (outside SDK): its thread checks; no kernel runs here.
package com.ttnet.org.chromium.base;

public final class ThreadUtils {
    private static volatile boolean assertsDisabled;

    private ThreadUtils() {}

    public static void setThreadAssertsDisabledForTesting(boolean disabled) {
        assertsDisabled = disabled;
    }
}
