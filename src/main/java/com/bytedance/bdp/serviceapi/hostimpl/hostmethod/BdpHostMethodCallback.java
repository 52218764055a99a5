/*
 * Receives the BdpHostMethodResult of a host method called asynchronously.
 */
package com.bytedance.bdp.serviceapi.hostimpl.hostmethod;

public interface BdpHostMethodCallback {
    void onResponse(BdpHostMethodResult result);
}
