package com.bytedance.bdp.serviceapi.hostimpl.account.listener;

/**
 * Told how binding a phone number ended.
 */
public interface BdpBindPhoneNumberCallback {
    void onSuccess();

    void onFail(String message);
}
