/*
 * Stand-in for ByteDance's patched Flutter engine support library (obfuscated name): b(app) hands
 * it the application before the engine starts; it keeps the application and starts nothing else.
 */
package com.bytedance.flutter;

import android.app.Application;

public final class a_2 {
    private static Application application;

    private a_2() {
    }

    public static void b(Application app) {
        application = app;
    }
}
