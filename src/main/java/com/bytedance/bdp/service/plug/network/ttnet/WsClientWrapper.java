/*
 * Wraps the network library's websocket client so it can be used as the engine's BdpWsClient.
 */
package com.bytedance.bdp.service.plug.network.ttnet;

import com.bytedance.bdp.serviceapi.defaults.network.BdpWsClient;
import com.bytedance.frameworks.baselib.network.http.cronet.websocket.IWsClient;

/**
 * The engine's websocket client over the network library's one.
 */
public class WsClientWrapper implements BdpWsClient {
    private final IWsClient client;

    public WsClientWrapper(IWsClient client) {
        this.client = client;
    }

    /**
     * Returns the same instance that was given to the constructor.
     */
    public IWsClient getClient() {
        return client;
    }
}
