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

    /** Set when the host asks the cashier not to send its login cookies. */
    public static boolean cookieDisabled;
    /** The host's login cookies for the cashier's requests. */
    public static final CookieManager cookieManager = new CookieManager();

    /** The merchant a page or payment runs for. */
    public String merchantId = "";
    /** The pop-up cashier's orientation: 0 portrait, 1 or -1 landscape, 2 the host's style, 3 the screen's. */
    public int cashierType;
    /** Where the host opened the cashier from, as reports name it. */
    public int cashierSource;
    private String merchantAppId;
    private int envType;
    private Map<String, String> riskInfoParams;
    private Map<String, String> extraParams;
    private Map<String, String> merchantParams;

    /** The merchant's app id (the host's own is the static appId). */
    public String getAppId() {
        return merchantAppId;
    }

    public void setAppId(String appId) {
        merchantAppId = appId;
    }

    public Context getAppContext() {
        return applicationContext != null ? applicationContext : context;
    }

    /** 1 for the test environment, 0 production. */
    public void setEnvType(int envType) {
        this.envType = envType;
    }

    /** The order's params the merchant opened the cashier with. */
    public Map<String, String> getMerchantParams() {
        return merchantParams;
    }

    public void setMerchantParams(Map<String, String> merchantParams) {
        this.merchantParams = merchantParams;
    }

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

    /** The host's login cookies (TTCJPayUtils.setLoginToken) and the host info a cashier page gets. */
    public static class CookieManager {
        public Map<String, String> getCookies() {
            return com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils.getInstance().getLoginToken();
        }

        public JSONObject getHostInfo(CJPayAppContext hostInfo) {
            return toJson(hostInfo);
        }
    }

    /** A copy of the merchant's context (a new one for null). */
    public static CJPayAppContext copy(CJPayAppContext hostInfo) {
        CJPayAppContext copy = new CJPayAppContext();
        if (hostInfo != null) {
            copy.merchantId = hostInfo.merchantId;
            copy.merchantAppId = hostInfo.merchantAppId;
            copy.merchantParams = hostInfo.merchantParams;
            copy.envType = hostInfo.envType;
            copy.cashierType = hostInfo.cashierType;
            copy.cashierSource = hostInfo.cashierSource;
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
