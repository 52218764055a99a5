/*
 * Bridge interface whose two methods are kept from shrinking and mapped by name to a WebView
 * plugin factory's create and name methods.
 */
package com.tt.miniapphost.render.export;

import androidx.annotation.Keep;

import com.bytedance.lynx.webview.glue.TTWebViewPlugin;
import com.tt.miniapphost.proxy.api.annotation.ProxyMethodName;

public interface TTWebViewPluginFactoryBridge {

    @ProxyMethodName("create")
    @Keep
    TTWebViewPlugin create(Object referrer);

    @ProxyMethodName("name")
    @Keep
    String name();
}
