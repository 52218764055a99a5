/*
 * Backs BDAuditSettings with a key-value Storage and an in-memory cache for the single key
 * bdaudit_sdk_settings. getBDAuditSettings resolves the value from the cache first, then from the
 * JSON string in storage, then from registered migrations, and finally from AuditConfigFactory
 * defaults. A migration hit is copied into storage so later reads take the storage path, and every
 * path is parsed with one shared Gson. updateSettings writes a fresh JSON string into storage and
 * drops the cached object, so the next read reparses it. The constructor wires the storage, the
 * exposure tracker, the error reporter and the privacy migration.
 */
package com.bytedance.bdauditsdkbase.settings;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.news.common.settings.api.Migration;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.api.exposed.ExposedManager;
import com.bytedance.news.common.settings.internal.ContextHolder;
import com.bytedance.news.common.settings.internal.IEnsureWrapper;
import com.bytedance.news.common.settings.internal.InstanceCache;
import com.bytedance.news.common.settings.internal.InstanceCreator;
import com.bytedance.news.common.settings.internal.LocalSettingsCache;
import com.bytedance.news.common.settings.internal.MetaInfo;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BDAuditSettings$$Impl implements BDAuditSettings {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final Gson GSON = new Gson();
    /**
     * Compared against the stored settings version in updateSettings; a mismatch forces a reload
     * from the local settings cache.
     */
    private static final int VERSION = 1111538734;

    private Storage mStorage;
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    /**
     * Holds parsed BDAuditConfig objects by key. ConcurrentHashMap rejects null values, so only
     * non-null configs are ever stored.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();
    private ExposedManager mExposedManager;
    private final ArrayList<Migration> mMigrations = new ArrayList<>();
    private IEnsure iEnsure;
    /**
     * Supplies InstanceCache with the two classes this settings class needs; any other type yields
     * null.
     */
    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SuppressWarnings("unchecked")
        @Override
        public <T> T create(Class<T> type) {

            PatchProxyResult result_1 = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 8090);
            if (result_1.isSupported) {
                return (T) result_1.result;
            }
            if (type == AuditConfigFactory.class) {
                return (T) new AuditConfigFactory();
            }
            if (type == com.bytedance.privacy.migration.PrivacySettingsMigration.class) {
                return (T) new com.bytedance.privacy.migration.PrivacySettingsMigration();
            }
            return null;
        }
    };
    @Override
    public BDAuditConfig getBDAuditSettings() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 8092);
        if (result.isSupported) {
            return (BDAuditConfig) result.result;
        }
        // Every read is recorded as an exposure. When access reporting is enabled, the read is
        // also reported with the settings time and the calling thread's name.
        mExposedManager.markExposed("bdaudit_sdk_settings");
        if (ExposedManager.needReportAccess("bdaudit_sdk_settings") && iEnsure != null) {
            Map<String, String> extra = new HashMap<>();
            extra.put("settings_key", "bdaudit_sdk_settings");
            extra.put("settings_time", String.valueOf(ExposedManager.getSettingsTime()));
            extra.put("settings_thread_name", Thread.currentThread().getName());
            iEnsure.ensureNotReachHere("get settings key = bdaudit_sdk_settings", extra);
        }
        BDAuditConfig value;
        // Because the map cannot hold null, a null here means the entry was removed between
        // containsKey and get, for example by a concurrent updateSettings. The default is then
        // returned without being cached.
        if (mCachedSettings.containsKey("bdaudit_sdk_settings")) {
            value = (BDAuditConfig) mCachedSettings.get("bdaudit_sdk_settings");
            if (value == null) {
                value = InstanceCache.obtain(AuditConfigFactory.class, mInstanceCreator).createDefaultConfig();
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null " + "bdaudit_sdk_settings");
                }
            }
        } else {
            if (mStorage != null && mStorage.contains("bdaudit_sdk_settings")) {
                String str = mStorage.getString("bdaudit_sdk_settings");
                try {
                    // Gson returns null for a null or empty string, which falls through to the
                    // null branch below and yields an uncached default.
                    value = GSON.fromJson(str, new TypeToken<BDAuditConfig>(){}.getType());
                } catch (Exception e) {
                    // After a parse failure the defaults are cached at the end, and the string is
                    // not parsed again until updateSettings evicts the key.
                    value = InstanceCache.obtain(AuditConfigFactory.class, mInstanceCreator).createDefaultConfig();
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "gson from json error" + str);
                    }
                    e.printStackTrace();
                }
            } else {
                // Only reached when storage lacks the key, and only used when mStorage is
                // non-null. The first migration holding the key wins: its string is persisted to
                // storage, then parsed and returned directly.
                for (Migration portal : mMigrations) {
                    if (portal.contains("bdaudit_sdk_settings") && mStorage != null) {
                        String str = portal.getString("bdaudit_sdk_settings");
                        mStorage.putString("bdaudit_sdk_settings", str);
                        mStorage.apply();
                        try {
                            value = GSON.fromJson(str, new TypeToken<BDAuditConfig>(){}.getType());
                        } catch (Exception e) {
                            value = InstanceCache.obtain(AuditConfigFactory.class, mInstanceCreator).createDefaultConfig();
                            if (iEnsure != null) {
                                iEnsure.ensureNotReachHere(e, "gson from json error" + str);
                            }
                            e.printStackTrace();
                        }
                        if (value != null) {
                            mCachedSettings.put("bdaudit_sdk_settings", value);
                        } else {
                            // A null parse here returns uncached defaults, while the raw string
                            // stays in storage and is reparsed on the next uncached read.
                            value = InstanceCache.obtain(AuditConfigFactory.class, mInstanceCreator).createDefaultConfig();
                            if (iEnsure != null) {
                                iEnsure.ensureNotReachHere("value == null str = " + str);
                            }
                        }
                        return value;
                    }
                }
                // No source has the key, so defaults are built and, being non-null, are cached
                // below.
                value = InstanceCache.obtain(AuditConfigFactory.class, mInstanceCreator).createDefaultConfig();
            }
            if (value != null) {
                mCachedSettings.put("bdaudit_sdk_settings", value);
            } else {
                value = InstanceCache.obtain(AuditConfigFactory.class, mInstanceCreator).createDefaultConfig();
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null key = " + "bdaudit_sdk_settings");
                }
            }
        }
        return value;
    }

    public BDAuditSettings$$Impl(Storage storage) {
        mStorage = storage;
        // The context and error reporter come from process-wide holders; iEnsure may be null, and
        // each use checks for that.
        mExposedManager = ExposedManager.getInstance(ContextHolder.getContext());
        iEnsure = IEnsureWrapper.getInstance();

        // The only registered migration; getBDAuditSettings falls back to it when storage lacks
        // the key.
        mMigrations.add(InstanceCache.obtain(com.bytedance.privacy.migration.PrivacySettingsMigration.class, mInstanceCreator));
    }

    @Override
    public void updateSettings() {
    }

    @Override
    public void updateSettings(SettingsData response) {

        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 8091).isSupported) {
            return;
        }

        MetaInfo appSettings = MetaInfo.getInstance(ContextHolder.getContext());
        if (response == null) {
            // A null response means no fresh server data. When the version recorded for this key
            // differs from VERSION, the locally cached settings data is reloaded and the new
            // version is recorded.
            if (VERSION != appSettings.getSettingsVersion("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings")) {
                response = LocalSettingsCache.getInstance(ContextHolder.getContext()).getLocalSettingsData("");
                try {
                    // In one-SP mode the version is recorded only if local data was found, so an
                    // empty cache is retried on the next call; otherwise it is recorded
                    // unconditionally.
                    if (ExposedManager.isUseOneSpForAppSettingsStatic()) {
                        if (response != null) {
                            appSettings.setSettingsVersion("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings", VERSION);
                        }
                    } else {
                        appSettings.setSettingsVersion("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings", VERSION);
                    }
                } catch (Throwable throwable) {
                    // If the mode check throws, the version is still recorded when data was
                    // loaded, and the error is reported.
                    if (response != null){
                        appSettings.setSettingsVersion("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings", VERSION);
                    }
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            } else if (appSettings.needUpdate("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings", "")) {
                response = LocalSettingsCache.getInstance(ContextHolder.getContext()).getLocalSettingsData("");
            } else {
                try {
                    // When the versions match and no update is pending, one-SP mode still reloads
                    // the local data once, and setOneSpMigrated keeps it from happening again.
                    if (response == null && ExposedManager.isUseOneSpForAppSettingsStatic() &&
                            !appSettings.isOneSpMigrated("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings")) {
                        response = LocalSettingsCache.getInstance(ContextHolder.getContext()).getLocalSettingsData("");
                        appSettings.setOneSpMigrated("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings");
                    }
                } catch (Throwable throwable) {
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            }
        }
        if (response != null && mStorage != null) {
            String os;
            JSONObject data = response.getAppSettings();
            // Only a present key overwrites storage and evicts the cached object. optString stores
            // the value's string form, so a nested JSON object is kept as its serialized text.
            if (data != null && data.has("bdaudit_sdk_settings")) {
                os = data.optString("bdaudit_sdk_settings");
                mStorage.putString("bdaudit_sdk_settings", os);
                mCachedSettings.remove("bdaudit_sdk_settings");
            }
            // Apply and the token update happen even when the response lacks this key.
            mStorage.apply();
            appSettings.setToken("module_privacy_settings_com.bytedance.bdauditsdkbase.settings.BDAuditSettings", response.getToken());
        }
    }
}
