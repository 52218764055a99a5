// Stand-in for the TT WebView SDK (outside SDK): makes the plugins of one kind of embedded element.
package com.bytedance.lynx.webview.glue;

public interface TTWebViewPluginFactory {
    TTWebViewPlugin create(Object param);

    String name();
}
