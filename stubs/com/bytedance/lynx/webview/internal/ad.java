// Stand-in for the TT WebView SDK's loader set-up before a kernel download: it keeps the context.
package com.bytedance.lynx.webview.internal;

import android.content.Context;

public class ad {
    private static Context context;

    public static void a(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
