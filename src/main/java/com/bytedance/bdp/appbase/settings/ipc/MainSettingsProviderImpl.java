/*
 * Carries out remote settings calls. Each call hands its arguments to the per-app
 * BdpMainSettingsUpdater, except exposure marks, which go to the shared BdpABManager. Every method
 * first calls PatchProxy.proxy and returns without forwarding when the result reports isSupported.
 */
package com.bytedance.bdp.appbase.settings.ipc;

import com.bytedance.bdp.appbase.settings.expose.BdpABManager;
import com.bytedance.bdp.appbase.settings.update.BdpMainSettingsUpdater;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;

import org.json.JSONObject;

public class MainSettingsProviderImpl implements MainSettingsProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void markExpose(String appId, String expose) {
        if (PatchProxy.proxy(new Object[]{appId, expose}, this, changeQuickRedirect, false, 13874).isSupported) {
            return;
        }
        BdpABManager.INSTANCE.markExpose(appId, expose);
    }

    @Override
    public void updateSettings(String appId, Map<String, String> map, boolean updateImmediately, String type) {
        // The boolean is passed to PatchProxy boxed as a Byte: 1 for true, 0 for false.
        if (PatchProxy.proxy(new Object[]{appId, map, Byte.valueOf(updateImmediately ? (byte) 1 : 0), type}, this, changeQuickRedirect, false, 13877).isSupported) {
            return;
        }
        // The updater is fetched with get(appId) on every call. The map, updateImmediately and
        // type pass through unchanged.
        BdpMainSettingsUpdater.get(appId).updateSettings(map, updateImmediately, type);
    }

    @Override
    public void clearMockSettings(String appId) {
        if (PatchProxy.proxy(new Object[]{appId}, this, changeQuickRedirect, false, 13875).isSupported) {
            return;
        }
        // Mock settings are cleared per app id, through the same updater lookup as
        // setMockSettings.
        BdpMainSettingsUpdater.get(appId).clearMockSettings();
    }

    @Override
    public void setMockSettings(String appId, String key, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{appId, key, json}, this, changeQuickRedirect, false, 13876).isSupported) {
            return;
        }
        BdpMainSettingsUpdater.get(appId).mockSettings(key, json);
    }
}
