/*
 * The settings framework's environment: the application context it works in.
 */
package com.bytedance.news.common.settings.internal;

import android.content.Context;

public final class SettingsEnvironment {
    private static Context sContext;

    private SettingsEnvironment() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
