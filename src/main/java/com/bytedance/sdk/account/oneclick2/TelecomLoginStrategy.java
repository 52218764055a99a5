/*
 * Runs one-click login against the China Telecom SDK: the constructor initialises CtAuth with the
 * session key and secret, and both public fetch methods funnel into dispatch, which calls
 * requestPreLogin. A successful pre-login stores the number and the token, with a deadline, in the
 * shared state from getListener. Later calls can then answer from that state: fetchNumber reuses a
 * stored number unless ignoreCache is set, and token requests reuse an unexpired token. Results
 * reach the caller through notifyResult or the callback, and send and response events are logged
 * through sendLog.
 */
package com.bytedance.sdk.account.oneclick2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.TraceLogger;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.oneclick.CallbackResult;
import com.bytedance.sdk.account.oneclick.ConfigBuilder;
import com.bytedance.sdk.account.oneclick.EventBuilder;
import com.bytedance.sdk.account.oneclick.LoginUtils;

import org.json.JSONObject;

public class TelecomLoginStrategy extends OneClickBasePresenter {
    /**
     * Carrier credentials; the key is returned to callers as carrier_app_id in every result bundle
     * built here.
     */
    private final ConfigBuilder.Session session;

    public TelecomLoginStrategy(LoginHost host, ConfigBuilder.Session session) {
        super(host);
        this.session = session;
        // With a valid session, SDK trace output goes to logcat under the SDK's own tag.
        // Otherwise the SDK is initialised with no logger.
        if (session.isValid()) {
            CtAuth.getInstance().init(getParams(), session.key, session.secret, new TraceLogger() {
                private String tag(String sdkScript) {
                    return "" + sdkScript;
                }

                @Override
                public void warn(String s, String s1, Throwable throwable) {
                    Log.w(tag(s), s1);
                }

                @Override
                public void info(String s, String s1) {
                    Log.i(tag(s), "" + s1);
                }

                @Override
                public void debug(String s, String s1) {
                    Log.d(tag(s), "" + s1);
                }
            });
        } else {
            CtAuth.getInstance().init(getParams(), session.key, session.secret, null);
        }
    }

    @Override
    public String getBizType() {
        // Identifies the telecom configuration, as cu_config does for Unicom.
        return "ct_config";
    }

    @Override
    public void fetchLoginToken(int triggerScene, AuthCallback callback) {
        // When getEndpoint is false, the call is handed to failCarrierDisabled with 2 and nothing
        // else runs, not even the cached-token check.
        if (!getEndpoint()) {
            failCarrierDisabled("telecom", null, null, triggerScene,
                    "one_click_login_token_response", 2, callback);
            return;
        }
        // There is no cache check here; dispatch itself reuses an unexpired token before calling
        // the SDK.
        dispatch("one_click_login_token_response", null, null, triggerScene, callback);
    }

    @Override
    public void fetchNumber(String trafficIp, String trafficPhone, int triggerScene, boolean ignoreCache, AuthCallback callback) {
        // When getEndpoint is false, the call is handed to failCarrierDisabled with 1, before the
        // cached number is looked at.
        if (!getEndpoint()) {
            failCarrierDisabled("telecom", trafficIp, trafficPhone, triggerScene,
                    "one_click_number_request_response", 1, callback);
            return;
        }
        // The SDK is used when the caller forces a refresh or no number is stored yet; otherwise
        // the stored number answers.
        if (ignoreCache || TextUtils.isEmpty(getListener().getNumber())) {
            boolean blocked = LoginUtils.isUnavailable(triggerScene);
            // When shouldUseNetwork(true) is true and LoginUtils does not mark the trigger scene
            // unavailable, the request stops at failNoMobileData; a scene marked unavailable skips
            // this check and still reaches the SDK.
            if (shouldUseNetwork(true) && !blocked) {
                failNoMobileData("telecom", trafficIp, trafficPhone, triggerScene, callback);
            } else {
                dispatch("one_click_number_request_response", trafficIp, trafficPhone, triggerScene, callback);
            }
        } else {
            // reuse the cached number
            Bundle bundle = new Bundle();
            bundle.putString("security_phone", getListener().getNumber());
            bundle.putString("net_type", "telecom_v2");
            bundle.putString("carrier_app_id", session.key);
            // A cached answer carries no access_token and logs success with a zero duration.
            notifyResult(false, new CallbackResult(callback, bundle));
            sendLog("one_click_number_request_response",
                    EventBuilder.build(getParams(), true, null, null, 0L, null, "china_telecom", trafficIp, trafficPhone, triggerScene, callback));
        }
    }

    private void dispatch(final String method, String trafficIp, final String trafficPhone, final int triggerScene, final AuthCallback callback) {
        // A null session yields code -3 sdk_init_error, built with 1 for number requests and 2
        // otherwise, and is logged as a failed response under the requested method name.
        if (session == null) {
            if (callback != null) {
                callback.onFailure(method.equals("one_click_number_request_response")
                        ? EventBuilder.build("-3", "sdk_init_error", "telecom", triggerScene, 1, null)
                        : EventBuilder.build("-3", "sdk_init_error", "telecom", triggerScene, 2, null));
            }
            sendLog(method, EventBuilder.build(getParams(), false, "-3", "sdk_init_error", 0L, null, "china_telecom", trafficIp, trafficPhone, triggerScene, callback));
            return;
        }
        // The send event is logged before any cache or SDK work; anything other than number or
        // validate requests falls back to the login token send event.
        if (method.equals("one_click_number_request_response")) {
            sendLog("one_click_number_request_send", EventBuilder.build(getParams(), "china_telecom", trafficIp, trafficPhone, triggerScene, callback));
        } else if (method.equals("one_click_validate_token_response")) {
            sendLog("one_click_validate_token_send", EventBuilder.build(getParams(), "china_telecom", trafficIp, trafficPhone, triggerScene, callback));
        } else {
            sendLog("one_click_login_token_send", EventBuilder.build(getParams(), "china_telecom", trafficIp, trafficPhone, triggerScene, callback));
        }

        // Both the login and the validate token methods count as token requests, and only they may
        // be served from the stored token.
        final boolean validate = "one_click_login_token_response".equals(method) || "one_click_validate_token_response".equals(method);
        // token requests reuse a token that has not expired yet
        if (validate && !getListener().isTokenExpired()) {
            Bundle bundle = new Bundle();
            bundle.putString("net_type", "telecom_v2");
            bundle.putString("access_token", getListener().getToken());
            bundle.putString("carrier_app_id", session.key);
            // The reused-token bundle carries no security_phone or expires_in.
            notifyResult(true, new CallbackResult(callback, bundle));
            sendLog(method, EventBuilder.build(getParams(), true, null, null, 0L, null, "china_telecom", trafficIp, trafficPhone, triggerScene, callback));
            return;
        }
        // The value from getTimeout is narrowed to int and used for all three CtSetting arguments.
        final int timeoutInt = (int) getTimeout(trafficIp);
        // Taken just before the SDK call, so the logged duration covers the SDK round trip.
        final long startTime = System.currentTimeMillis();
        try {
            CtAuth.getInstance().requestPreLogin(new CtSetting(timeoutInt, timeoutInt, timeoutInt), new ResultListener() {
                @Override
                public void onResult(String res) {
                    long duration = System.currentTimeMillis() - startTime;
                    // These defaults survive when the response is empty or fails to parse: code
                    // -1, message unknown, empty request id.
                    String code = "-1", msg = "unknown", requestId = "";
                    JSONObject r = null;
                    if (TextUtils.isEmpty(res)) {
                        msg = "invalid_response";
                    } else {
                        try {
                            r = new JSONObject(res);
                            // Success needs result 0 and a data object holding number; result 0
                            // without number falls through and is reported as a failure with code
                            // 0.
                            if (r.optInt("result") == 0) {
                                // A data value that is not a JSONObject throws ClassCastException
                                // here; the catch absorbs it and the defaults remain.
                                JSONObject data = (JSONObject) r.opt("data");
                                if (data != null && data.has("number")) {
                                    String securityPhone = data.optString("number");
                                    String securityToken = data.optString("accessCode");
                                    int expiredTime = data.optInt("expiredTime");
                                    // The deadline sits ten seconds before the carrier expiry:
                                    // expiredTime 3600 gives now plus 3,590,000 ms, and 10 or less
                                    // gives 0.
                                    long deadline = expiredTime > 10 ? (System.currentTimeMillis() + (expiredTime - 10) * 1000) : 0L;
                                    // Stored before notifying, so a later fetchNumber or token
                                    // request can reuse them.
                                    getListener().setNumber(securityPhone);
                                    getListener().setToken(securityToken, deadline);
                                    Bundle bundle = new Bundle();
                                    // success
                                    bundle.putString("security_phone", securityPhone);
                                    bundle.putString("net_type", "telecom_v2");
                                    bundle.putString("access_token", securityToken);
                                    bundle.putString("expires_in", String.valueOf(expiredTime));
                                    bundle.putString("carrier_app_id", session.key);
                                    bundle.putString("raw_result", res);
                                    // The flag is false only for number requests, as on the
                                    // cached-number path; token requests pass true.
                                    notifyResult(!"one_click_number_request_response".equals(method), new CallbackResult(callback, bundle));
                                    sendLog(method, EventBuilder.build(getParams(), true, null, null, duration, null,
                                            "china_telecom", trafficIp, trafficPhone, triggerScene, callback));
                                    return;
                                }
                            }
                            // Failure details come from the result, msg and reqId fields of the
                            // parsed response.
                            code = String.valueOf(r.optInt("result"));
                            msg = r.optString("msg");
                            requestId = r.optString("reqId");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Every failure goes to requestLoginToken with 1 for number requests and 2 for
                    // token requests, plus the parsed JSON when parsing got that far.
                    if ("one_click_number_request_response".equals(method)) {
                        requestLoginToken(code, msg, requestId, "telecom_v2", trafficIp, trafficPhone, triggerScene, 1, System.currentTimeMillis() - startTime, r, callback);
                    } else {
                        requestLoginToken(code, msg, requestId, "telecom_v2", trafficIp, trafficPhone, triggerScene, 2, System.currentTimeMillis() - startTime, r, callback);
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown synchronously by requestPreLogin is reported like a failed
            // response, with code -1, the exception message and no parsed response.
            e.printStackTrace();
            if ("one_click_number_request_response".equals(method)) {
                requestLoginToken("-1", e.getMessage(), null, "telecom_v2", trafficIp, trafficPhone, triggerScene, 1, System.currentTimeMillis() - startTime, null, callback);
            } else {
                requestLoginToken("-1", e.getMessage(), null, "telecom_v2", trafficIp, trafficPhone, triggerScene, 2, System.currentTimeMillis() - startTime, null, callback);
            }
        }
    }
}
