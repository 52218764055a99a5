// Stand-in for the hybrid (web view) monitor SDK (outside SDK): holds the application it was
// started with and the app config it reports with.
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

    private volatile com.bytedance.android.monitorV2.j.a.c_2 config;

    public void setConfig(com.bytedance.android.monitorV2.j.a.c_2 config) {
        this.config = config;
    }

    public Application getApplication() {
        return application;
    }
}
