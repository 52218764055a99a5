// Stand-in for the TTNet SDK (outside SDK): the per-app switch of the native network kernel.
// Requests go through OkHttp either way; the switch is kept in the app's preferences.
package com.bytedance.ttnet.a;

import android.content.Context;

public final class a_2 {
    private static volatile a_2 instance;
    private final Context context;

    private a_2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static a_2 a(Context context) {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) instance = new a_2(context);
            }
        }
        return instance;
    }

    /** Turns the kernel on or off. */
    public void a(boolean enabled) {
        context.getSharedPreferences("ttnet_kernel", Context.MODE_PRIVATE).edit().putBoolean("cronet_enabled", enabled).apply();
    }
}
