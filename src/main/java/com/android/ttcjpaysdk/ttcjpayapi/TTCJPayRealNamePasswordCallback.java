package com.android.ttcjpaysdk.ttcjpayapi;

/** The outcome of setting the payment password during real-name authentication. */
public interface TTCJPayRealNamePasswordCallback {
    enum PasswordResult {
        SET_PASSWORD_SUCCESS, SET_PASSWORD_CANCEL
    }

    void onSetPasswordResult(PasswordResult result);
}
