/*
 * Runs one-click login against the China Unicom SDK through UniAccountHelper, which the
 * constructor initialises with the endpoint name and value. Before each SDK login, fetchLoginToken
 * and fetchNumber post a delayed timeout result through postResultDelayed. onDelayedResult sets
 * responded and reports that timeout, and requestLogin's listener ignores any SDK answer that
 * arrives after responded is set. A successful answer stores the number and the token in the
 * shared state from getListener, and both fetch methods read that state back to skip the SDK. The
 * responded flag is reset at the start of each fetch, so every request on this instance shares it.
 */
package com.bytedance.sdk.account.oneclick2;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthErrorResult;
import com.bytedance.sdk.account.oneclick.CallbackResult;
import com.bytedance.sdk.account.oneclick.ConfigBuilder;
import com.bytedance.sdk.account.oneclick.EventBuilder;
import com.bytedance.sdk.account.oneclick.LoginUtils;
import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONObject;

public class UnicomLoginStrategy extends OneClickBasePresenter {
    /**
     * Carrier app credentials: name is returned as carrier_app_id in result bundles, and both name
     * and value are passed to helper.init.
     */
    private final ConfigBuilder.Endpoint endpoint;
    /**
     * The shared UniAccountHelper instance, initialised here and used by requestLogin.
     */
    private final UniAccountHelper helper;
    /**
     * Cleared at the start of each request and set by onDelayedResult. Once it is set, a late SDK answer
     * is dropped.
     */
    private boolean responded;

    public UnicomLoginStrategy(LoginHost host, ConfigBuilder.Endpoint endpoint) {
        super(host);
        this.endpoint = endpoint;
        helper = UniAccountHelper.getInstance();
        helper.init(getParams(), endpoint.name, endpoint.value);
    }

    @Override
    public void onDelayedResult(CallbackResult<?> result) {
        this.responded = true;
        // Without a callback, the request is still marked answered, but nothing is reported or
        // logged.
        if (result == null || result.callback == null) {
            return;
        }

        AuthErrorResult r = null;
        String trafficIp = null, trafficPhone = null;
        // Number-request timeouts carry a PreLoginState with the traffic values; token-request
        // timeouts carry the AuthErrorResult directly, so trafficIp and trafficPhone stay null.
        if (result.value instanceof PreLoginState) {
            r = ((PreLoginState) result.value).error;
            trafficIp = ((PreLoginState) result.value).first;
            trafficPhone = ((PreLoginState) result.value).second;
        } else if (result.value instanceof AuthErrorResult) {
            r = (AuthErrorResult) result.value;
        }
        if (r != null) {
            result.callback.onFailure(r);
            // A number request, or a scene of 1, logs as a number response. Anything else logs as a token response.
            String method = (r.scene == 1 || result.value instanceof PreLoginState) ? "one_click_number_request_response" : "one_click_login_token_response";
            // The configured timeout is logged where a measured duration would go, and
            // r.statusCode is passed in the trigger-scene position.
            long timeout = getTimeout(trafficIp);
            sendLog(method, EventBuilder.build(getParams(), false, r.code, r.message, timeout, null, "china_unicom", trafficIp, trafficPhone, r.statusCode, result.callback));
        }
    }

    @Override
    public void fetchLoginToken(int triggerScene, AuthCallback callback) {
        // Reset for this request; a true value left from an earlier timeout would make this
        // request's SDK answer be ignored.
        responded = false;
        destroyed = false;

        if (!getEndpoint()) {
            failCarrierDisabled("unicom", null, null, triggerScene, "one_click_login_token_response", 2, callback);
            return;
        }
        long startTime = System.currentTimeMillis();
        if (destroyed) {
            return;
        }
        // Unlike in fetchNumber, the null-endpoint check comes after getEndpoint, so a disabled
        // carrier is reported first.
        if (endpoint == null) {
            if (callback != null) {
                callback.onFailure(EventBuilder.build("-3", "sdk_init_error", "unicom", triggerScene, 2, null));
            }
            sendLog("one_click_login_token_response", EventBuilder.build(getParams(), false,
                    "-3", "sdk_init_error", 0L, null, "china_unicom", null, null, triggerScene, callback));
        } else if (!getListener().isTokenExpired()) {
            Bundle bundle = new Bundle();
            bundle.putString("access_token", getListener().getToken());
            bundle.putString("net_type", "unicom");
            bundle.putString("carrier_app_id", endpoint.name);
            notifyResult(true, new CallbackResult(callback, bundle));
            sendLog("one_click_login_token_response", EventBuilder.build(getParams(), true, null, null, System.currentTimeMillis() - startTime, null, "china_unicom", null, null, triggerScene, callback));
        } else {
            // A token request has no traffic IP, so the timeout is looked up with null.
            long timeout = getTimeout((String) null);
            // The timeout result is posted before the SDK call. If the SDK answers first,
            // getSession removes it.
            AuthErrorResult error = EventBuilder.build("-8", "cu_request_time_out", "unicom", triggerScene, 3, null);
            // reported as a timeout unless the SDK answers first
            postResultDelayed(timeout, new CallbackResult(callback, error));

            sendLog("one_click_login_token_send", EventBuilder.build(getParams(), "china_unicom", null, null, triggerScene, callback));
            // The same timeout, narrowed to int, is handed to helper.login, so the SDK and the
            // posted timeout share one limit.
            requestLogin("one_click_login_token_response", (int) timeout, null, null, triggerScene, callback);
        }
    }

    /**
     * The payload a number-request timeout carries into onDelayedResult.
     */
    private static class PreLoginState {
        private String first;
        private String second;
        /**
         * The timeout error, built with code -8 and cu_request_time_out; first and second hold the
         * request's traffic IP and phone for logging.
         */
        private AuthErrorResult error;
    }

    @Override
    public void fetchNumber(String trafficIp, String trafficPhone, int triggerScene, boolean ignoreCache, AuthCallback callback) {
        responded = false;
        destroyed = false;

        // Here the null endpoint is checked before getEndpoint, reporting -3 sdk_init_error built
        // with 1 for number requests.
        if (endpoint == null) {
            if (callback != null) {
                callback.onFailure(EventBuilder.build("-3", "sdk_init_error", "unicom", triggerScene, 1, null));
            }
            sendLog("one_click_number_request_response", EventBuilder.build(getParams(), false,
                    "-3", "sdk_init_error", 0L, null, "china_unicom", trafficIp, trafficPhone, triggerScene, callback));
            return;
        }
        if (!getEndpoint()) {
            failCarrierDisabled("unicom", trafficIp, trafficPhone, triggerScene, "one_click_number_request_response", 1, callback);
            return;
        }
        // The SDK path runs when a refresh is forced or no number is stored.
        if (ignoreCache || TextUtils.isEmpty(getListener().getNumber())) {
            boolean blocked = LoginUtils.isUnavailable(triggerScene);
            // If shouldUseNetwork(true) holds and LoginUtils does not mark the scene unavailable,
            // failNoMobileData ends the request and no timeout is posted.
            if (shouldUseNetwork(true) && !blocked) {
                failNoMobileData("unicom", trafficIp, trafficPhone, triggerScene, callback);
            } else {
                long timeout = getTimeout(trafficIp);
                // The traffic values travel with the timeout so that onDelayedResult can log them.
                PreLoginState state = new PreLoginState();
                state.first = trafficIp;
                state.second = trafficPhone;
                state.error = EventBuilder.build("-8", "cu_request_time_out", "unicom", triggerScene, 3, null);
                // Posted before the send log and the SDK call, so the timeout clock starts first.
                postResultDelayed(timeout, new CallbackResult(callback, state));

                sendLog("one_click_number_request_send", EventBuilder.build(getParams(), "china_unicom", trafficIp, trafficPhone, triggerScene, callback));
                requestLogin("one_click_number_request_response", (int) timeout, trafficIp, trafficPhone, triggerScene, callback);
            }
        } else {
            // reuse the cached number
            Bundle bundle = new Bundle();
            bundle.putString("security_phone", getListener().getNumber());
            bundle.putString("net_type", "unicom");
            bundle.putString("carrier_app_id", endpoint.name);
            // A cached answer carries no access_token and logs success with a zero duration.
            notifyResult(false, new CallbackResult(callback, bundle));
            sendLog("one_click_number_request_response", EventBuilder.build(getParams(), true, null, null, 0L, null, "china_unicom", trafficIp, trafficPhone, triggerScene, callback));
        }
    }

    private void requestLogin(final String method, final int timeout, final String trafficIp, final String trafficPhone,
                              final int triggerScene, final AuthCallback callback) {
        // The start time for the duration logged on both success and failure.
        final long startTime = System.currentTimeMillis();
        try {
            helper.login(timeout, new ResultListener() {
                @Override
                public void onResult(String res) {
                    // the timeout result was already delivered
                    if (responded) {
                        return;
                    }
                    // Reached only while no timeout has been delivered, and before any parsing.
                    getSession();
                    String code = "-1", msg = "unknown", requestId = "" ;
                    // The duration is measured before parsing and reused for the failure report.
                    long duration = System.currentTimeMillis() - startTime;
                    JSONObject r = null;
                    if (!TextUtils.isEmpty(res)) {
                        try {
                            r = new JSONObject(res);
                            // resultCode is compared through optString, so a string "0" and a
                            // numeric 0 both match.
                            if ("0".equals(r.optString("resultCode"))) {
                                // optJSONObject yields null for a missing or non-object
                                // resultData, which falls through to the failure path with the
                                // response's code.
                                JSONObject data = r.optJSONObject("resultData");
                                if (data != null && data.has("mobile")) {
                                    String securityPhone = data.optString("mobile");
                                    String securityToken = data.optString("accessCode");
                                    int expires = data.optInt("expires");
                                    // The same ten-second margin applies: expires 600 gives now
                                    // plus 590,000 ms, and 10 or less gives 0.
                                    long deadline = expires > 10 ? (System.currentTimeMillis() + (expires - 10) * 1000) : 0L;
                                    getListener().setNumber(securityPhone);
                                    getListener().setToken(securityToken, deadline);

                                    Bundle bundle = new Bundle();
                                    // success
                                    bundle.putString("security_phone", securityPhone);
                                    bundle.putString("access_token", securityToken);
                                    bundle.putString("net_type", "unicom");
                                    bundle.putString("expires_in", String.valueOf(expires));
                                    bundle.putString("carrier_app_id", endpoint.name);
                                    bundle.putString("raw_result", res);
                                    // The flag is false only for number requests; token requests
                                    // pass true.
                                    notifyResult(!"one_click_number_request_response".equals(method), new CallbackResult(callback, bundle));
                                    sendLog(method, EventBuilder.build(getParams(), true, null, null, duration, null, "china_unicom",
                                            trafficIp, trafficPhone, triggerScene, callback));
                                    return;
                                }
                            }
                            // resultCode 0 without a mobile field is reported as a failure with
                            // code 0.
                            code = r.optString("resultCode");
                            msg = r.optString("resultMsg");
                            requestId = r.optString("traceId");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        msg = "invalid_response";
                    }
                    // Failures carry 1 for number requests and 2 for token requests into
                    // requestLoginToken.
                    if ("one_click_number_request_response".equals(method)) {
                        requestLoginToken(code, msg, requestId, "unicom", trafficIp, trafficPhone, triggerScene, 1, duration, r, callback);
                    } else {
                        requestLoginToken(code, msg, requestId, "unicom", trafficIp, trafficPhone, triggerScene, 2, duration, r, callback);
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous exception from helper.login is reported with code -1 and its message,
            // with no request id or parsed response.
            if ("one_click_number_request_response".equals(method)) {
                requestLoginToken("-1", e.getMessage(), null, "unicom", trafficIp, trafficPhone, triggerScene, 1, System.currentTimeMillis() - startTime, null, callback);
            } else {
                requestLoginToken("-1", e.getMessage(), null, "unicom", trafficIp, trafficPhone, triggerScene, 2, System.currentTimeMillis() - startTime, null, callback);
            }
        }
    }

    @Override
    public String getBizType() {
        // Identifies the Unicom configuration.
        return "cu_config";
    }
}
