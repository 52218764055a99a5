// Stand-in for the fluwx Flutter plugin's WeChat API holder: the app hands it the registered IWXAPI.
package com.jarvan.fluwx.a;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class g_2 {
    public static final g_2 b = new g_2();
    private IWXAPI api;

    public void a(IWXAPI api) {
        this.api = api;
    }

    /** The registered API, or null before the app registered one. */
    public IWXAPI a() {
        return api;
    }
}
