/*
 * Hands out named key-value stores and reports which storage type the settings select. getStorage
 * creates one ExternalStorage per name on first request and caches it in a shared map, so later
 * calls with that name return the same instance. isUseHostSp reads the storage type from settings
 * once and keeps it for the life of the process. Each public method first asks PatchProxy whether
 * to take over the call, and if so returns its result instead.
 */
package com.tt.miniapp.storage;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.settings.data.SettingsDAO;
import com.tt.miniapp.settings.keys.Settings;
import com.tt.miniapp.storage.kv.AbsKVStorage;
import com.tt.miniapp.storage.kv.ExternalStorage;
import com.tt.miniapp.storage.kv.StorageUtils;

import java.util.HashMap;

public class Storage {
    public static final int TYPE_SYSTEM_SP = 0;
    public static final int TYPE_HOST_SP = 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    private static Integer sStorageType = null;
    private static final HashMap<String, AbsKVStorage> STORAGE_MAP = new HashMap<>();

    public static void preload() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 76926).isSupported) {
            StorageUtils.INSTANCE.preload();
        }
    }

    public static boolean isUseHostSp() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 76924);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The outer null check skips locking after the first read, and the inner check stops a
        // second thread from loading the setting again.
        if (sStorageType == null) {
            synchronized (Storage.class) {
                if (sStorageType == null) {
                    sStorageType = SettingsDAO.getInt(BdpBaseApp.getApplication(), 0, Settings.BDP_STORAGE_CONFIG, Settings.BdpStorageConfig.STORAGE_TYPE);
                }
            }
        }
        // Only a setting of 1 (TYPE_HOST_SP) selects host storage; the default 0 or any other
        // value means false.
        return sStorageType.intValue() == 1;
    }

    public static AbsKVStorage getStorage(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 76925);
        if (proxy.isSupported) {
            return (AbsKVStorage) proxy.result;
        }
        AbsKVStorage absKVStorage;
        // The lookup and the insert share one lock, so two threads asking for a new name cannot
        // create two stores.
        synchronized (STORAGE_MAP) {
            absKVStorage = STORAGE_MAP.get(str);
            if (absKVStorage == null) {
                absKVStorage = new ExternalStorage(str);
                STORAGE_MAP.put(str, absKVStorage);
            }
        }
        return absKVStorage;
    }
}
