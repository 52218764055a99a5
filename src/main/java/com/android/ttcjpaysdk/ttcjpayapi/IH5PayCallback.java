package com.android.ttcjpaysdk.ttcjpayapi;

/** The host's callback for an H5 payment it opened, by callback id. */
public interface IH5PayCallback {
    void onResult(int code, String data);
}
