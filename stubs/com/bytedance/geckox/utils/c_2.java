// Stand-in for the Gecko offline-package SDK (outside SDK): stream helpers, under its short name.
package com.bytedance.geckox.utils;

import java.io.Closeable;
import java.io.IOException;

public final class c_2 {
    private c_2() {}

    /** Closes quietly; null is ignored. */
    public static void a(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
