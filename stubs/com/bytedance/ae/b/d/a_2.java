// Stand-in for the ae web view SDK's cache check (obfuscated name a_2; outside SDK): whether a web
// view was taken from that SDK's pool of cached views. The SDK's pool is not in this build, so no
// view comes from it.
package com.bytedance.ae.b.d;

import android.webkit.WebView;

public final class a_2 {
    private a_2() {
    }

    public static boolean a(WebView view) {
        return false;
    }
}
