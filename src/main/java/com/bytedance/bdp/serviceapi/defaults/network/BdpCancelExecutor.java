package com.bytedance.bdp.serviceapi.defaults.network;

/**
 * Cancels a request that is under way.
 */
public interface BdpCancelExecutor {
    void doCancel();
}
