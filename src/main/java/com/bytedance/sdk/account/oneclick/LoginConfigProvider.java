package com.bytedance.sdk.account.oneclick;

import org.json.JSONObject;

/**
 * One-click login settings per carrier config ("cm_config", "cu_config", "ct_config"). With no
 * settings given, every carrier is allowed and enabled, no mobile-data check or weak-network
 * check runs, and requests time out after 4000 ms.
 */
public class LoginConfigProvider {
    private static final LoginConfigProvider instance = new LoginConfigProvider();

    private JSONObject settings = new JSONObject();

    public static LoginConfigProvider getInstance() {
        return instance;
    }

    /** Replaces the settings: an object per carrier config, plus "weak_network_check". */
    public void update(JSONObject settings) {
        this.settings = settings != null ? settings : new JSONObject();
    }

    private JSONObject carrier(String bizType) {
        JSONObject config = bizType == null ? null : settings.optJSONObject(bizType);
        return config != null ? config : new JSONObject();
    }

    public boolean isWeakNetworkCheckEnabled() {
        return settings.optBoolean("weak_network_check", false);
    }

    /** Whether a request must fail when mobile data is off. */
    public boolean shouldUseNetwork(String bizType, boolean isRequestNumber) {
        return carrier(bizType).optBoolean(isRequestNumber ? "need_data_for_number" : "need_data_for_token", false);
    }

    public boolean isAllowed(String bizType) {
        return carrier(bizType).optBoolean("allowed", true);
    }

    public boolean isCarrierEnabled(String bizType) {
        return carrier(bizType).optBoolean("enabled", true);
    }

    public long getTimeout(String key, String bizType) {
        return carrier(bizType).optLong("timeout", 4000);
    }

    /** Trigger scenes that skip the mobile-data check. */
    boolean isSceneExempt(int scene) {
        org.json.JSONArray scenes = settings.optJSONArray("exempt_scenes");
        for (int i = 0; scenes != null && i < scenes.length(); i++) {
            if (scenes.optInt(i, Integer.MIN_VALUE) == scene) {
                return true;
            }
        }
        return false;
    }
}
