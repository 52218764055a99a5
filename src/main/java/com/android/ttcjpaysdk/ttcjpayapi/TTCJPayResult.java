/*
 * Carries a session's outcome code and extra callback fields; both setters return this, so a
 * result can be built in one chained expression.
 */
package com.android.ttcjpaysdk.ttcjpayapi;

import java.util.Map;

/** The outcome of a cashier session, handed to the host's observer. */
public class TTCJPayResult {
    public static final int SUCCEED = 0;
    public static final int PROCESSING = 101;
    public static final int FAILED = 102;
    public static final int TIMEOUT = 103;
    public static final int CANCELED = 104;
    public static final int NETWORK_ERROR = 105;
    public static final int PARAMS_ERROR = 112;

    /**
     * A result whose code is never set reports CANCELED, so new TTCJPayResult().getCode() gives
     * 104.
     */
    private int code = CANCELED;
    /**
     * Stays null until setCallBackInfo is called.
     */
    private Map<String, String> callBackInfo;

    public int getCode() {
        return code;
    }

    public TTCJPayResult setCode(int code) {
        this.code = code;
        return this;
    }

    public Map<String, String> getCallBackInfo() {
        return callBackInfo;
    }

    public TTCJPayResult setCallBackInfo(Map<String, String> callBackInfo) {
        this.callBackInfo = callBackInfo;
        return this;
    }
}
