package com.android.ttcjpaysdk.base;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host's identity as the cashier's parts read it: set by TTCJPayUtils.init, read everywhere
 * (preferences, caches, request headers, reports).
 */
public class CJPayAppContext {
    public static Context context;
    public static Context applicationContext;
    public static String aid;
    public static String did;
    public static String uid;
    public static String appId;
    /** The X-TT-ENV header for test environments; empty in production. */
    public static String ttEnv = "";
    /** The host's own transition animations by key; null keeps the cashier's defaults. */
    public static Map<String, Integer> animationResources;

    /** The merchant a page or payment runs for. */
    public String merchantId = "";
    private Map<String, String> riskInfoParams;
    private Map<String, String> extraParams;

    /** The host's risk params (TTCJPayUtils.setRiskInfoParams) for this merchant's requests. */
    public Map<String, String> getRiskInfoParams() {
        return riskInfoParams;
    }

    public void setRiskInfoParams(Map<String, String> riskInfoParams) {
        this.riskInfoParams = riskInfoParams;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /** A copy of the merchant's context (a new one for null). */
    public static CJPayAppContext copy(CJPayAppContext hostInfo) {
        CJPayAppContext copy = new CJPayAppContext();
        if (hostInfo != null) {
            copy.merchantId = hostInfo.merchantId;
            copy.riskInfoParams = hostInfo.riskInfoParams;
            copy.extraParams = hostInfo.extraParams;
        }
        return copy;
    }

    /** The host info a cashier page is opened with: the merchant, app and device ids. */
    public static JSONObject toJson(CJPayAppContext hostInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("merchant_id", hostInfo == null ? "" : hostInfo.merchantId);
            json.put("app_id", appId == null ? "" : appId);
            json.put("aid", aid == null ? "" : aid);
            json.put("did", did == null ? "" : did);
        } catch (JSONException e) {
            // constant keys
        }
        return json;
    }
}
