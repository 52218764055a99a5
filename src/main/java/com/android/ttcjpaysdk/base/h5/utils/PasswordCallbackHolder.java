package com.android.ttcjpaysdk.base.h5.utils;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNamePasswordCallback;

/** The host's callback for the password step of a real-name check, while one runs. */
public final class PasswordCallbackHolder {
    private static TTCJPayRealNamePasswordCallback passwordCallback;

    private PasswordCallbackHolder() {
    }

    public static TTCJPayRealNamePasswordCallback getPasswordCallback() {
        return passwordCallback;
    }

    public static void setPasswordCallback(TTCJPayRealNamePasswordCallback callback) {
        passwordCallback = callback;
    }
}
