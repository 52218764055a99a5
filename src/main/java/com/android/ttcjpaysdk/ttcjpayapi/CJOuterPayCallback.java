package com.android.ttcjpaysdk.ttcjpayapi;

/** The calling app's callback for a payment it handed to the outer counter. */
public interface CJOuterPayCallback {
    enum TTCJOuterPayResult {
        CJ_PAY_PROCESS_FINISH, CJ_PAY_CREATE_FAILED, CJ_PAY_PARAMS_ERROR
    }

    void onPayResult(TTCJOuterPayResult result);
}
