/*
 * Supplies the plugin framework's Network service by wrapping the Context given at construction in
 * a new DefaultNetwork on every create call.
 */
package com.bytedance.flutter.plugin.network;

import android.content.Context;

import flutter.plugin.api.factory.ServiceFactory;
import flutter.plugin.api.network.Network;

public class DefaultNetworkFactory implements ServiceFactory<Network> {

    private Context context;

    public DefaultNetworkFactory(Context context) {
        this.context = context;
    }

    @Override
    public Network create() {
        return new DefaultNetwork(this.context);
    }
}
