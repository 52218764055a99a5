// Stand-in for the TT WebView SDK: the host's log sink (obfuscated name): a error, b info, c debug.
package com.bytedance.lynx.webview.internal;

public interface p {
    void a(String tag, String msg);

    void b(String tag, String msg);

    void c(String tag, String msg);
}
