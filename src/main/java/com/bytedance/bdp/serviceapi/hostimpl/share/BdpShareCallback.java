package com.bytedance.bdp.serviceapi.hostimpl.share;

/**
 * Outcome of a share the host was asked for.
 */
public interface BdpShareCallback {
    void onSuccess(String extra);

    void onFail(String error);
}
