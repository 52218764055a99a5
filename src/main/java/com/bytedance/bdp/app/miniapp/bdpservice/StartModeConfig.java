/*
 * Parses a mini-app's launch settings from JSON: process mode, launch mode, a preload flag and a
 * forced-web-view flag. Parsing starts from the field defaults and overrides each one from the
 * object. When PatchProxy reports the call as handled, its result replaces the parsing entirely.
 */
package com.bytedance.bdp.app.miniapp.bdpservice;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class StartModeConfig {
    private static final String TAG = "MiniAppStartUpConfig";
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;

    public String processMode = "child_shared";
    public SchemaInfo.LaunchMode launchMode = null;
    public boolean preload = true;
    public boolean forceTTWebView = false;

    public StartModeConfig() {
    }

    public static StartModeConfig fromJSON(JSONObject jsonObject) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 8947);
        if (result.isSupported) {
            return (StartModeConfig) result.result;
        }
        StartModeConfig config = new StartModeConfig();
        // A null jsonObject throws at the first optString and is caught below, so the caller gets
        // every field default, including preload true.
        try {
            // processMode
            String tempProcessMode = jsonObject.optString("processMode");
            if (!TextUtils.isEmpty(tempProcessMode)) {
                config.processMode = tempProcessMode;
            }

            // launchMode
            String tempLaunchMode = jsonObject.optString("launchMode");
            // The match is exact and case-sensitive, and any other value leaves launchMode null.
            if ("host_stack".equals(tempLaunchMode + "")) {
                config.launchMode = SchemaInfo.LaunchMode.HOST_STACK;
            }

            // Once parsing reaches this line, a missing key reads as 0, so preload ends false even
            // though the field default is true. For example, {"launchMode":"host_stack"} gives
            // processMode child_shared, launchMode HOST_STACK, preload false and forceTTWebView
            // false.
            config.preload = jsonObject.optInt("preload") == 1;
            config.forceTTWebView = jsonObject.optInt("forceTTWebView") == 1;
        } catch (Exception e) {
            BdpLogger.i(TAG, "parse json error", jsonObject);
        }
        return config;
    }
}
