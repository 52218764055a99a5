package com.android.ttcjpaysdk.base.h5.utils;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Logs each bridge call a page makes, with its params and the merchant, as a cashier event. */
public final class JsbLogger {
    private JsbLogger() {
    }

    public static void log(String method, Map<String, String> params, String merchantId, String appId) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", method);
            json.put("merchant_id", merchantId);
            json.put("app_id", appId);
            json.put("params", params == null ? new JSONObject() : new JSONObject(params));
        } catch (JSONException e) {
            // constant keys
        }
        CJPayCallBackCenter.getInstance().onEvent("wallet_rd_jsb_call", json);
    }
}
