/*
 * Serves the gaia_permission_switch setting as a PermissionSettingsConfig and keeps the parsed
 * object in mCachedSettings. getPermissionSettings tries the cache first, then the JSON string
 * held by mStorage, then DefaultPermissionSettingsFactory, and reports unexpected cases through
 * iEnsure when one exists. updateSettings(f_2) stores a new JSON string in mStorage and drops the
 * cached object, so the next read parses again. When given null data, it may first load data
 * itself, depending on the version number recorded in localSettings.
 */
package com.ss.android.common.app.permission.setting;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.news.common.settings.api.f_2;
import com.bytedance.news.common.settings.api.j_2;
import com.bytedance.news.common.settings.internal.IEnsureWrapper;
import com.bytedance.news.common.settings.internal.b_2;
import com.bytedance.news.common.settings.internal.d_2;
import com.bytedance.news.common.settings.internal.e_2;
import com.bytedance.news.common.settings.internal.g_2;
import com.bytedance.news.common.settings.internal.i_2;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PermissionSettings$$Impl implements PermissionSettings {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final Gson GSON = new Gson();
    /**
     * Compared in updateSettings with the number stored under the long settings key; a mismatch
     * makes that method load settings itself and then record this value.
     */
    private static final int VERSION = -183004137;
    private IEnsure iEnsure;
    private com.bytedance.news.common.settings.api.b.a_2 mExposedManager;
    private j_2 mStorage;
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    /**
     * Holds parsed configs by key; ConcurrentHashMap rejects null values, so each entry is either
     * a config or absent.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();
    /**
     * Handed to d_2.a whenever defaults are needed; it builds only
     * DefaultPermissionSettingsFactory and returns null for any other class.
     */
    private final e_2 mInstanceCreator = new e_2() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public <T> T create(Class<T> cls) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, this, changeQuickRedirect, false, 47386);
            if (proxy.isSupported) {
                return (T) proxy.result;
            }
            if (cls == DefaultPermissionSettingsFactory.class) {
                return (T) new DefaultPermissionSettingsFactory();
            }
            return null;
        }
    };

    /**
     * This no-argument update does nothing; new data arrives through updateSettings(f_2).
     */
    @Override
    public void updateSettings() {
    }

    public PermissionSettings$$Impl(j_2 storage) {
        this.mStorage = storage;
        this.mExposedManager = com.bytedance.news.common.settings.api.b.a_2.a(b_2.b());
        this.iEnsure = IEnsureWrapper.getInstance();
    }

    @Override
    public PermissionSettingsConfig getPermissionSettings() {
        PermissionSettingsConfig permissionSettingsConfig;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47387);
        if (proxy.isSupported) {
            return (PermissionSettingsConfig) proxy.result;
        }
        // Runs on every call, before the cache is checked, so the iEnsure report below can fire
        // even when the value comes from the cache.
        this.mExposedManager.a("gaia_permission_switch");
        if (com.bytedance.news.common.settings.api.b.a_2.d("gaia_permission_switch") && this.iEnsure != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("settings_key", "gaia_permission_switch");
            hashMap.put("settings_time", String.valueOf(com.bytedance.news.common.settings.api.b.a_2.d()));
            hashMap.put("settings_thread_name", Thread.currentThread().getName());
            this.iEnsure.ensureNotReachHere("get settings key = gaia_permission_switch", hashMap);
        }
        if (this.mCachedSettings.containsKey("gaia_permission_switch")) {
            PermissionSettingsConfig permissionSettingsConfig2 = (PermissionSettingsConfig) this.mCachedSettings.get("gaia_permission_switch");
            // The map cannot store null, so null here means the entry was removed after
            // containsKey, for example by updateSettings; the defaults then stand in without being
            // cached.
            if (permissionSettingsConfig2 == null) {
                permissionSettingsConfig2 = d_2.a(DefaultPermissionSettingsFactory.class, this.mInstanceCreator).createDefault();
                IEnsure iEnsure = this.iEnsure;
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null gaia_permission_switch");
                }
            }
            return permissionSettingsConfig2;
        }
        long currentTimeMillis = System.currentTimeMillis();
        j_2 storage = this.mStorage;
        // Only a key that mStorage reports as present gets parsed; otherwise defaults are built
        // and, being non-null, are cached like a parsed value.
        if (storage != null && storage.d("gaia_permission_switch")) {
            String json = this.mStorage.a("gaia_permission_switch");
            try {
                permissionSettingsConfig = (PermissionSettingsConfig) GSON.fromJson(json, new TypeToken<PermissionSettingsConfig>() {
                }.getType());
            } catch (Exception e) {
                permissionSettingsConfig = d_2.a(DefaultPermissionSettingsFactory.class, this.mInstanceCreator).createDefault();
                IEnsure iEnsure2 = this.iEnsure;
                if (iEnsure2 != null) {
                    iEnsure2.ensureNotReachHere(e, "gson from json error" + json);
                }
                e.printStackTrace();
            }
        } else {
            permissionSettingsConfig = d_2.a(DefaultPermissionSettingsFactory.class, this.mInstanceCreator).createDefault();
        }
        if (permissionSettingsConfig != null) {
            this.mCachedSettings.put("gaia_permission_switch", permissionSettingsConfig);
        } else {
            permissionSettingsConfig = d_2.a(DefaultPermissionSettingsFactory.class, this.mInstanceCreator).createDefault();
            IEnsure iEnsure3 = this.iEnsure;
            if (iEnsure3 != null) {
                iEnsure3.ensureNotReachHere("value == null key = gaia_permission_switch");
            }
        }
        com.bytedance.v.b.e.a_2.a("gaia_permission_switch", 0, 1, currentTimeMillis);
        return permissionSettingsConfig;
    }

    @Override
    public void updateSettings(f_2 settingsData) {
        if (PatchProxy.proxy(new Object[]{settingsData}, this, changeQuickRedirect, false, 47388).isSupported) {
            return;
        }
        i_2 localSettings = i_2.a(b_2.b());
        if (settingsData == null) {
            // With no data passed in there are three cases. If the stored version differs from
            // VERSION, data is loaded and VERSION recorded, and when a_2.b() is true it is
            // recorded only if data was found. If the versions match and c(key, "") is true, data
            // is loaded. Otherwise data is loaded once when a_2.b() is true and e(key) is false,
            // after which d(key) marks the key.
            if (VERSION != localSettings.c("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings")) {
                settingsData = g_2.a(b_2.b()).a("");
                try {
                    if (com.bytedance.news.common.settings.api.b.a_2.b()) {
                        if (settingsData != null) {
                            localSettings.a("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings", VERSION);
                        }
                    } else {
                        localSettings.a("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings", VERSION);
                    }
                } catch (Throwable e) {
                    // If the version handling throws, VERSION is still recorded when data was
                    // loaded, and the error goes to iEnsure.
                    if (settingsData != null) {
                        localSettings.a("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings", VERSION);
                    }
                    IEnsure iEnsure = this.iEnsure;
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            } else if (localSettings.c("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings", "")) {
                settingsData = g_2.a(b_2.b()).a("");
            } else {
                try {
                    if (settingsData == null && com.bytedance.news.common.settings.api.b.a_2.b() && !localSettings.e("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings")) {
                        settingsData = g_2.a(b_2.b()).a("");
                        localSettings.d("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings");
                    }
                } catch (Throwable e) {
                    IEnsure iEnsure2 = this.iEnsure;
                    if (iEnsure2 != null) {
                        iEnsure2.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            }
        }
        // Nothing is written without data or storage, which includes the case where none of the
        // branches above loaded anything.
        if (settingsData == null || this.mStorage == null) {
            return;
        }
        JSONObject json = settingsData.a();
        // Only a payload carrying the key replaces the stored string, and removing the cached
        // object makes the next getPermissionSettings call parse the new string; a payload without
        // the key leaves the old string and the cache as they were.
        if (json != null && json.has("gaia_permission_switch")) {
            this.mStorage.a("gaia_permission_switch", json.optString("gaia_permission_switch"));
            this.mCachedSettings.remove("gaia_permission_switch");
        }
        // Runs whether or not the key was present, and is followed by recording settingsData.c()
        // under the long settings key.
        this.mStorage.a();
        localSettings.b("gaia_permission_settings_com.ss.android.common.app.permission.setting.PermissionSettings", settingsData.c());
    }
}
