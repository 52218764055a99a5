/*
 * Turns an optional JSON object into an AppContextConfig whose only setting is the integer under
 * the key hostStackCachedAppCount. fromJSON first hands its argument to PatchProxy.proxy. When
 * that reports the call as handled, its result is returned and the parsing below is skipped.
 */
package com.bytedance.bdp.app.miniapp.bdpservice;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class AppContextConfig {
    private static final String TAG = "AppContextConfig";
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    public int hostStackCachedAppCount = 0;

    public static AppContextConfig fromJSON(JSONObject jsonObject) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 8946);
        if (result.isSupported) {
            return (AppContextConfig) result.result;
        }
        AppContextConfig config = new AppContextConfig();
        if (jsonObject != null) {
            // optInt yields 0 when the key is missing, so a missing key and a null object both end
            // with the field's default of 0.
            config.hostStackCachedAppCount = jsonObject.optInt("hostStackCachedAppCount");
        }
        return config;
    }
}
