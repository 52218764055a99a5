// Stand-in for the TT WebView SDK: the host's app info getter (obfuscated name).
package com.bytedance.lynx.webview.internal;

public interface a_2 {
    AppInfo a();

    AppInfo b();
}
