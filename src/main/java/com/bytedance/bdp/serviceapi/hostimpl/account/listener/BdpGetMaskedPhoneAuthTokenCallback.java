package com.bytedance.bdp.serviceapi.hostimpl.account.listener;

/**
 * Receives the token that proves the masked phone number, or why it is missing.
 */
public interface BdpGetMaskedPhoneAuthTokenCallback {
    void onSuccess(String verifyToken, String from);

    void onFail(String message);
}
