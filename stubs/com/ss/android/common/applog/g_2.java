// Stand-in for the AppLog SDK's event verification settings: the debug log server that also gets
// the app's events, and whether that is on.
package com.ss.android.common.applog;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();
    private volatile String url;
    private volatile boolean enabled;

    public static g_2 a() {
        return INSTANCE;
    }

    public void a(String logServerUrl) {
        url = logServerUrl;
    }

    public void a(boolean enable) {
        enabled = enable;
    }

    public String getUrl() {
        return enabled ? url : null;
    }
}
