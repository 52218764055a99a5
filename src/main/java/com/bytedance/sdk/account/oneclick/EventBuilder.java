/*
 * Assembles JSONObject parameters for one-click login events and the AuthErrorResult objects
 * passed to failure callbacks. The request event holds carrier, traffic fields, trigger scene,
 * network type name and whether a callback was given; the outcome event starts from that object
 * and adds status, error code and message, duration and request id. buildEventParams and
 * buildResultEvent give identical output, both delegating to the outcome builder, and
 * buildErrorResult delegates to the error builder.
 */
package com.bytedance.sdk.account.oneclick;

import android.content.Context;

import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthErrorResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the parameters of the one-click login events, and the error results the strategies hand
 * to their callbacks.
 */
public class EventBuilder {
    /**
     * JSONObject.put throws the checked JSONException only for a null key or a non-finite number;
     * wrapping it as unchecked lets the builders call put in sequence, and the same object is
     * returned.
     */
    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A request being sent. */
    public static JSONObject build(Context context, String carrier, String trafficIp, String trafficPhone, int scene,
                                   AuthCallback callback) {
        JSONObject params = new JSONObject();
        put(params, "carrier", carrier);
        put(params, "traffic_ip", trafficIp);
        put(params, "traffic_phone", trafficPhone);
        put(params, "trigger_scene", scene);
        // With a context, the type comes from LoginUtils.getNetworkType (cached value or a fresh
        // read) and is written as its lowercase name, e.g. MOBILE_4G becomes "mobile_4g"; with no
        // context null is put, which leaves the key out.
        put(params, "network_type", context != null ? LoginUtils.getNetworkName(LoginUtils.getNetworkType(context)) : null);
        put(params, "has_callback", callback != null);
        return params;
    }

    /** The outcome of a request. */
    public static JSONObject build(Context context, boolean success, String errorCode, String errorMsg, long duration,
                                   String requestId, String carrier, String trafficIp, String trafficPhone, int scene,
                                   AuthCallback callback) {
        JSONObject params = build(context, carrier, trafficIp, trafficPhone, scene, callback);
        // Success is written as 1 and anything else as 0, the same status convention AuthTracker
        // reports.
        put(params, "status", success ? 1 : 0);
        // As with any null value here, a null error code or message means the key is absent rather
        // than present with null.
        put(params, "error_code", errorCode);
        put(params, "error_msg", errorMsg);
        put(params, "duration", duration);
        put(params, "request_id", requestId);
        return params;
    }

    public static JSONObject buildEventParams(Context context, boolean success, String errorCode, String errorMsg, long duration,
                                              String requestId, String carrier, String trafficIp, String trafficPhone, int scene,
                                              AuthCallback callback) {
        return build(context, success, errorCode, errorMsg, duration, requestId, carrier, trafficIp, trafficPhone, scene, callback);
    }

    public static JSONObject buildResultEvent(Context context, boolean success, String errorCode, String errorMsg, long duration,
                                              String requestId, String carrier, String trafficIp, String trafficPhone, int scene,
                                              AuthCallback callback) {
        return build(context, success, errorCode, errorMsg, duration, requestId, carrier, trafficIp, trafficPhone, scene, callback);
    }

    /** A failure for the callback; scene 1 is a number request, 2 a login token, 3 a timeout. */
    public static AuthErrorResult build(String errorCode, String errorMsg, String carrier, int triggerScene, int scene,
                                        JSONObject raw) {
        // Fields do not map by name: the carrier goes into extraInfo and the trigger scene into
        // statusCode, so readers of the result must look there.
        AuthErrorResult result = new AuthErrorResult();
        result.code = errorCode;
        result.message = errorMsg;
        result.extraInfo = carrier;
        result.statusCode = triggerScene;
        result.scene = scene;
        result.extraJson = raw;
        return result;
    }

    public static AuthErrorResult buildErrorResult(String errorCode, String errorMsg, String carrier, int triggerScene, int scene,
                                                   JSONObject raw) {
        return build(errorCode, errorMsg, carrier, triggerScene, scene, raw);
    }

    public static JSONObject buildNetworkEvent(Context context, int networkCode) {
        // The context is not read; the code is stored as given, such as a level from
        // LoginUtils.getNetworkCode (5 for LTE).
        return put(new JSONObject(), "network_type", networkCode);
    }

    public static JSONObject buildCarrierEvent(Context context, String carrier) {
        // The context is not read; a null carrier gives an empty object, since put with null
        // removes the key.
        return put(new JSONObject(), "carrier", carrier);
    }
}
