package com.android.ttcjpaysdk.ttcjpayapi;

/** The masked phone number, or an error code and message. */
public interface OnTTCJPayMaskedPhoneResult {
    void onResult(String code, String msg, String data);
}
