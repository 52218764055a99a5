// Stand-in for the APM SDK (outside SDK): holds the application context that the APM start hands in.
package com.bytedance.apm;

import android.content.Context;

public final class ApmContext {
    private static volatile Context context;

    private ApmContext() {
    }

    public static Context getContext() {
        return context;
    }

    /** Set by the APM start. */
    public static void setContext(Context value) {
        context = value == null ? null : value.getApplicationContext();
    }
}
