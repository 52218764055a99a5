// Stand-in for the TT WebView SDK's native component plugin (outside SDK): the kernel creates one
// per embedded element and answers its queries; without the kernel nothing is created, and a
// query finds nothing.
package com.bytedance.lynx.webview.glue;

import android.os.Bundle;

public abstract class TTWebViewPlugin {
    private final Object param;

    public TTWebViewPlugin(Object param) {
        this.param = param;
    }

    /** What the kernel knows under key ("attributes", "container", "surface", ...), or null. */
    public Object query(String key) {
        return null;
    }

    /** Tells the kernel about a change of the element (key, value); no kernel listens here. */
    public void inform(String key, Object value) {
    }

    public abstract Object get(String key);

    public abstract boolean execute(String action, Bundle arg);
}
