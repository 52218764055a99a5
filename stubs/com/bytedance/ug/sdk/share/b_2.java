// Stand-in for the share SDK's entry point: keeps the application and the config the host hands it.
package com.bytedance.ug.sdk.share;

import android.app.Application;
import com.bytedance.ug.sdk.share.api.b.r;

public class b_2 {
    private static Application application;
    private static r config;

    public static void a(Application app) {
        application = app;
    }

    public static void a(Application app, r shareConfig) {
        application = app;
        config = shareConfig;
    }

    public static r a() {
        return config;
    }
}
