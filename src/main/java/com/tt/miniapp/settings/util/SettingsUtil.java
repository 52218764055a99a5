/*
 * Looks up a settings section as a JSON object from two sources: the host's settings service, and
 * the SDK's own settings that SettingsDAO reads through the host Application. Two helpers combine
 * them in opposite orders, with different ideas of "missing". Each method first hands its call to
 * PatchProxy and returns the proxy's result whenever it reports support.
 */
package com.tt.miniapp.settings.util;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.bdp.serviceapi.hostimpl.setting.BdpHostSettingService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.settings.data.SettingsDAO;

import org.json.JSONObject;

public class SettingsUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static JSONObject getHostJson(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 76877);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        return BdpManager.getInst().getService(BdpHostSettingService.class).getSettingJson(key);
    }

    public static JSONObject getJsonHostFirst(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 76876);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject hostJson = getHostJson(key);
        // An empty host object counts as missing here, so a host result of {} falls through to the
        // SDK lookup.
        if (hostJson == null || !hostJson.keys().hasNext()) {
            return getSDKJson(key);
        }
        return hostJson;
    }

    public static JSONObject getJsonSDKFirst(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 76875);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject sDKJson = getSDKJson(key);
        // Only null triggers the fallback, so an empty SDK object {} is returned as is.
        if (sDKJson != null) {
            return sDKJson;
        }
        return getHostJson(key);
    }

    public static JSONObject getSDKJson(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 76874);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        Application hostApplication = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
        // Without a host Application there is nothing to read, so SDK-first lookups go on to the
        // host.
        if (hostApplication == null) {
            return null;
        }
        JSONObject settingsJSONObject = SettingsDAO.getSettingsJSONObject(hostApplication);
        if (settingsJSONObject == null) {
            return null;
        }
        // A null or empty key yields the whole settings object rather than one section.
        if (TextUtils.isEmpty(key)) {
            return settingsJSONObject;
        }
        // optJSONObject gives null when the key is absent or its value is not a JSON object.
        return settingsJSONObject.optJSONObject(key);
    }
}
