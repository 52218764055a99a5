// Stand-in for the hybrid (web view) monitor SDK (outside SDK): holds the application it was
// started with.
package com.bytedance.android.monitorV2;

import android.app.Application;

public final class HybridMultiMonitor {
    private static final HybridMultiMonitor INSTANCE = new HybridMultiMonitor();
    private volatile Application application;

    public static HybridMultiMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
