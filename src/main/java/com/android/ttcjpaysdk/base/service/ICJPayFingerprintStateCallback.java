package com.android.ttcjpaysdk.base.service;

/** Whether fingerprint payment is on. */
public interface ICJPayFingerprintStateCallback {
    void onGetState(boolean hasOpen);
}
