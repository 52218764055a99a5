package com.android.ttcjpaysdk.ttcjpayapi;

/** A carrier auth token with its expiry, or an error code and message. */
public interface OnTTCJPayAuthTokenResult {
    void onResult(String code, String msg, String data, String expired);
}
