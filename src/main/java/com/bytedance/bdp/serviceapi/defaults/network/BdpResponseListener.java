package com.bytedance.bdp.serviceapi.defaults.network;

/**
 * Receives the response of an asynchronous request.
 */
public interface BdpResponseListener {
    void onResponse(BdpResponse response);
}
