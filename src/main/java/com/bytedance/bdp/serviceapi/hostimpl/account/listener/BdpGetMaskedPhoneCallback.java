package com.bytedance.bdp.serviceapi.hostimpl.account.listener;

/**
 * Receives the masked phone number of the user, or why it is missing.
 */
public interface BdpGetMaskedPhoneCallback {
    void onSuccess(String maskedPhoneNumber);

    void onFail(String message);
}
