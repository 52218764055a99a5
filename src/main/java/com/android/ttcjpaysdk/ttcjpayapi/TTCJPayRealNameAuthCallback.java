package com.android.ttcjpaysdk.ttcjpayapi;

/** The outcome of a real-name authentication. */
public interface TTCJPayRealNameAuthCallback {
    enum AuthResult {
        AUTH_SUCCESS, AUTH_ERROR, AUTH_CANCEL, LOGOUT_ACCOUNT, AUTHORIZED, WITHOUT_REAL_NAME, QUERY_AUTH_INFO_ERROR
    }

    void onAuthResult(AuthResult result);
}
