package com.android.ttcjpaysdk.login;

/** The outcome of a cashier login; each outcome is optional to handle. */
public interface CJPayLoginCallback {
    default void onResult(int code, String msg) {
    }
}
