package com.bytedance.bdp.serviceapi.hostimpl.router.listener;

/**
 * Receives what the host's scanner read.
 */
public interface BdpScanCodeCallback {
    void isSupport(boolean supportScan);

    void onSuccess(String codeResult, String codeType);

    /** The scan failed (or could not start); errorReason says why. */
    void onFail(String errorReason);
}
