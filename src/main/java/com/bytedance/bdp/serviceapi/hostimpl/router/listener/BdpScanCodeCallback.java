package com.bytedance.bdp.serviceapi.hostimpl.router.listener;

/**
 * Receives what the host's scanner read.
 */
public interface BdpScanCodeCallback {
    void isSupport(boolean supportScan);

    void onSuccess(String codeResult, String codeType);
}
