/*
 * Hands out SharedPreferences for a name, always opening the underlying store under
 * SHARED_PREFERENCES_PREFIX plus that name. getProcessSafeSp keeps one ProcessSafeKVStorage per
 * name in a static map shared by all instances and builds it under a lock only when it is missing.
 * getSharedPreferences asks the BdpKVStorageService registered with BdpManager on every call and
 * caches nothing.
 */
package com.bytedance.bdp.appbase.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.storage.BdpKVStorageService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 解决SP的进程同步问题
 */
public class BdpAppKVServiceImpl implements BdpAppKVService {
    private static final String TAG = "BdpAppKVServiceImpl";
    /**
     * Keyed by the unprefixed name the caller passes; entries are never removed.
     */
    private static Map<String, ProcessSafeKVStorage> processSafeKVStorageMap = new ConcurrentHashMap<>();

    // sp前缀
    private static final String SHARED_PREFERENCES_PREFIX = "com.tt.miniapp.shared_prefs_prefix_";

    @Override
    public SharedPreferences getProcessSafeSp(Context context, String name) {
        BdpLogger.d(TAG, "Use BDP impl process safe sp.");
        SharedPreferences sp = processSafeKVStorageMap.get(name);

        // The first get avoids locking when the name is already cached. The second get inside the
        // lock keeps two threads that both missed from each building a storage for the same name.
        if (sp == null) {
            synchronized (this) {
                sp = processSafeKVStorageMap.get(name);
                if (sp == null) {
                    processSafeKVStorageMap.put(name, new ProcessSafeKVStorage(context,
                            SHARED_PREFERENCES_PREFIX + name));
                    sp = processSafeKVStorageMap.get(name);
                }
            }
        }

        return sp;
    }

    @Override
    public SharedPreferences getSharedPreferences(Context context, String name) {
        BdpLogger.d(TAG, "Use BDP impl sp.");
        // Uses the same prefixing as getProcessSafeSp, so name "a" maps to the same store name on
        // both paths.
        return BdpManager.getInst().getService(BdpKVStorageService.class)
                .getKVStorage(context, SHARED_PREFERENCES_PREFIX + name);
    }
}
