package com.bytedance.bdp.serviceapi.defaults.network;

/**
 * Timeouts in ms for a request; 0 keeps the client's default.
 */
public class BdpRequestOptions {
    public long connectTimeout;
    public long readTimeout;
    public long writeTimeout;
}
