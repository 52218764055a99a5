/*
 * Handles an operator with no one-click support: both fetch methods fail at once through the
 * callback with code -2 and the message "not support operator". They then log a failed response
 * with the operator name as the carrier. The operator comes from setOperator and stays null until
 * it is set.
 */
package com.bytedance.sdk.account.oneclick2;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthErrorResult;
import com.bytedance.sdk.account.oneclick.EventBuilder;

public class UnsupportedLoginStrategy extends OneClickBasePresenter {

    /**
     * Used as extraInfo in failures and as the carrier name in logs.
     */
    private String operator;

    public UnsupportedLoginStrategy(LoginHost host) {
        super(host);
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public void fetchLoginToken(int triggerScene, AuthCallback callback) {
        if (callback != null) {
            AuthErrorResult result = new AuthErrorResult();
            result.extraInfo = operator;
            result.scene = 2;
            result.code = "-2";
            result.message = "not support operator";
            callback.onFailure(result);
        }
        // Logs even without a callback; a token request has no traffic values, so empty strings
        // are logged.
        fail("one_click_login_token_response", "", "", triggerScene, callback);
    }

    private void fail(String method, String trafficIp, String trafficPhone, int triggerScene, AuthCallback callback) {
        sendLog(method, EventBuilder.build(getParams(), false, "-2", "not support operator", 0L, null,
                operator, trafficIp, trafficPhone, triggerScene, callback));
    }

    @Override
    public void fetchNumber(String trafficIp, String trafficPhone, int triggerScene, boolean ignoreCache, AuthCallback callback) {
        if (callback != null) {
            AuthErrorResult result = new AuthErrorResult();
            result.extraInfo = operator;
            // Only number failures carry the trigger scene in statusCode.
            result.statusCode = triggerScene;
            result.scene = 1;
            result.code = "-2";
            result.message = "not support operator";
            callback.onFailure(result);
        }
        fail("one_click_number_request_response", trafficIp, trafficPhone, triggerScene, callback);
    }

    @Override
    public String getBizType() {
        // There is no configuration type for unsupported operators.
        return null;
    }
}
