/*
 * Serves the gaia_permission_switch setting from mCachedSettings and, on a miss, builds an empty
 * config through PermissionSettingsHelper. When e_2.a is true, getPermissionSettings hands off to
 * the instance from com.bytedance.news.common.settings.e_2.b instead. updateSettings() clears the
 * cache so the next read builds a new object, while updateSettings(f_2) is ignored.
 */
package com.ss.android.common.app.permission.setting;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.news.common.settings.api.f_2;
import com.bytedance.v.b.c.a_2;
import com.bytedance.v.b.c.b_2;
import com.bytedance.v.b.c.e_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionSettings$$ImplX implements PermissionSettings {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    @Override
    public void updateSettings(f_2 settingsData) {
    }

    public PermissionSettings$$ImplX() {
        // Registers the gaia_permission_settings name with the PermissionSettings interface
        // through b_2.a as soon as an instance is created.
        b_2.a("gaia_permission_settings", PermissionSettings.class);
    }

    @Override
    public void updateSettings() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47391).isSupported) {
            return;
        }
        this.mCachedSettings.clear();
    }

    @Override
    public PermissionSettingsConfig getPermissionSettings() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47389);
        if (proxy.isSupported) {
            return (PermissionSettingsConfig) proxy.result;
        }
        a_2.a("gaia_permission_switch");
        // When e_2.a is true, the cache is bypassed entirely and the other implementation's result
        // is returned.
        if (e_2.a("gaia_permission_switch")) {
            return com.bytedance.news.common.settings.e_2.b(PermissionSettings.class).getPermissionSettings();
        }
        PermissionSettingsConfig permissionSettingsConfig = (PermissionSettingsConfig) this.mCachedSettings.get("gaia_permission_switch");
        // Unless the patch proxy intervenes, createSettings returns a new empty config, so the
        // first read caches that object and later reads return the same one until updateSettings()
        // clears it.
        if (permissionSettingsConfig == null && (permissionSettingsConfig = PermissionSettingsHelper.createSettings(">gaia_permission_switch")) != null) {
            this.mCachedSettings.put("gaia_permission_switch", permissionSettingsConfig);
        }
        return permissionSettingsConfig;
    }

    /**
     * Appends ">gaia_permission_switch" to str and returns the three hash codes from
     * getPermissionKeys; for str "x", the first entry is the hash of
     * "x>gaia_permission_switch>permission_dialog_switch".
     */
    public static List<Integer> needCacheNodes(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 47390);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(PermissionSettingsHelper.getPermissionKeys(str + ">gaia_permission_switch"));
        return arrayList;
    }
}
