/*
 * Answers both the token and the number request of the one-click flow with a failure. When
 * getEndpoint() returns false, the request goes to failCarrierDisabled. Otherwise fail reports
 * code -3 and logs the matching response event. Scene 2 marks token requests and scene 1 marks
 * number requests, in both paths.
 */
package com.bytedance.sdk.account.oneclick2;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.oneclick.ConfigBuilder;
import com.bytedance.sdk.account.oneclick.EventBuilder;

/**
 * China Mobile one-click login. No China Mobile SDK is part of this app, so after the carrier
 * checks every request fails as an SDK set-up error (-3), logged like the other carriers' ones.
 */
public class MobileService extends OneClickBasePresenter {
    private final ConfigBuilder.Params params;

    public MobileService(LoginHost host, ConfigBuilder.Params params) {
        super(host);
        this.params = params;
    }

    @Override
    public String getBizType() {
        return "cm_config";
    }

    @Override
    public void fetchLoginToken(int triggerScene, AuthCallback callback) {
        if (!getEndpoint()) {
            failCarrierDisabled("mobile", null, null, triggerScene, "one_click_login_token_response", 2, callback);
            return;
        }
        fail("one_click_login_token_response", null, null, triggerScene, 2, callback);
    }

    @Override
    public void fetchNumber(String trafficIp, String trafficPhone, int triggerScene, boolean ignoreCache, AuthCallback callback) {
        if (!getEndpoint()) {
            failCarrierDisabled("mobile", trafficIp, trafficPhone, triggerScene, "one_click_number_request_response", 1, callback);
            return;
        }
        fail("one_click_number_request_response", trafficIp, trafficPhone, triggerScene, 1, callback);
    }

    /**
     * Reports the same -3 "sdk_init_error" outcome twice: first to the callback when one is given,
     * then to the log with the method name, the carrier tag and the caller's traffic values. The
     * log entry is written even when callback is null.
     */
    private void fail(String method, String trafficIp, String trafficPhone, int triggerScene, int scene, AuthCallback callback) {
        if (callback != null) {
            callback.onFailure(EventBuilder.build("-3", "sdk_init_error", "mobile", triggerScene, scene, null));
        }
        sendLog(method, EventBuilder.build(getParams(), false, "-3", "sdk_init_error", 0L, null, "china_mobile",
                trafficIp, trafficPhone, triggerScene, callback));
    }
}
