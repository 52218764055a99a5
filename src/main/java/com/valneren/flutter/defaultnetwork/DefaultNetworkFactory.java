/*
 * Builds the default network service from a stored Context, so a registry can create it only when
 * it is first needed. Each create call constructs a new DefaultNetwork unless a hot patch supplies
 * the result.
 */
package com.valneren.flutter.defaultnetwork;

import android.content.Context;

import com.valneren.flutter.cache.ServiceFactory;
import com.valneren.flutter.network.NetworkApi;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DefaultNetworkFactory implements ServiceFactory<NetworkApi> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;

    public DefaultNetworkFactory(Context context) {
        this.context = context;
    }

    @Override
    public NetworkApi create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3038);
        if (result.isSupported) {
            return (NetworkApi) result.result;
        }
        // Caching is left to the caller; ServiceRegistry.get, for example, stores the result so
        // create runs once per name.
        return new DefaultNetwork(context);
    }
}
