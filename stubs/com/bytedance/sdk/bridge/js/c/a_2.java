// Stand-in for the JS bridge SDK (outside code, not served), under its short name: its text helper.
package com.bytedance.sdk.bridge.js.c;

public final class a_2 {
    private a_2() {
    }

    /** Whether the text is null or empty. */
    public static boolean a(String text) {
        return text == null || text.isEmpty();
    }
}
