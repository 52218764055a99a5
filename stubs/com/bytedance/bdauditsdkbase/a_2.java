// Stand-in for the privacy audit SDK base (outside SDK): its entry, under its short name. It keeps
// the app's configuration and context; no system call is audited here, so a failure while
// starting is all it can report.
package com.bytedance.bdauditsdkbase;

import android.content.Context;
import android.util.Log;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private volatile b_2 config;
    private volatile Context context;

    public static a_2 a() {
        return INSTANCE;
    }

    /** Sets the configuration. */
    public void a(b_2 config) {
        this.config = config;
    }

    /** Starts the SDK with the app's context. */
    public void a(Context context) {
        try {
            this.context = context.getApplicationContext();
            if (config != null && config.e()) Log.d("BDAudit", "audit SDK started");
        } catch (RuntimeException e) {
            if (config != null) config.a(e);
        }
    }
}
