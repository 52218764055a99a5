package com.android.ttcjpaysdk.base;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult;

import java.util.Map;

/**
 * Holds the host's observer and the result of the running cashier session, and hands the result
 * to the observer once, when the session ends. A session closed without a result is a cancel.
 */
public class CJPayCallBackCenter {
    private static final CJPayCallBackCenter INSTANCE = new CJPayCallBackCenter();

    private TTCJPayObserver observer;
    private TTCJPayResult payResult;
    private Map<String, String> callBackInfo;

    public static CJPayCallBackCenter getInstance() {
        return INSTANCE;
    }

    public CJPayCallBackCenter setObserver(TTCJPayObserver observer) {
        this.observer = observer;
        return this;
    }

    public TTCJPayObserver getObserver() {
        return observer;
    }

    public void setCallBackInfo(Map<String, String> callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public void setResultCode(int code) {
        payResult = new TTCJPayResult().setCode(code).setCallBackInfo(callBackInfo);
    }

    public TTCJPayResult getPayResult() {
        return payResult;
    }

    /** Sets the result and ends the session with it. */
    public void notifyResult(int code) {
        setResultCode(code);
        notifyPayResult();
    }

    /** Ends the session: the observer gets the result set so far, or a cancel. */
    public void notifyPayResult() {
        TTCJPayObserver current = observer;
        if (current == null) {
            return;
        }
        if (payResult == null) {
            setResultCode(TTCJPayResult.CANCELED);
        }
        TTCJPayResult result = payResult;
        release();
        current.onPayCallback(result);
    }

    public void release() {
        observer = null;
        payResult = null;
        callBackInfo = null;
    }
}
