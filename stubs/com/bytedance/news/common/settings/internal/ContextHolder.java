// Stand-in for the settings framework (outside SDK): the application context the framework uses.
package com.bytedance.news.common.settings.internal;

import android.content.Context;

public final class ContextHolder {
    private static volatile Context context;

    private ContextHolder() {}

    public static Context getContext() { return context; }

    public static void setContext(Context value) {
        context = value == null ? null : value.getApplicationContext();
    }
}
