package com.android.ttcjpaysdk.base.service;

/** The outcome of turning fingerprint payment on or off. */
public interface ICJPayFingerprintSwitchCallback {
    void onResult(boolean isSuccess, boolean isOpen, String msg, int style);
}
