/*
 * Wraps another SettingsStorageProvider so that every storage it hands out is a
 * CachedSettingsStorage around the inner provider's storage. A single provider object is created
 * lazily under a lock on SettingsProviderLock. Wrapped storages are kept in a static map keyed by
 * namespace, so later get calls for a namespace return the wrapper already stored there.
 */
package com.bytedance.news.common.settings.storage;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.news.common.settings.api.SettingsStorage;
import com.bytedance.news.common.settings.api.SettingsStorageProvider;
import com.bytedance.news.common.settings.internal.SettingsProviderLock;

import java.util.concurrent.ConcurrentHashMap;

public class CachedSettingsProvider implements SettingsStorageProvider{
    public static ChangeQuickRedirect changeQuickRedirect;
    private SettingsStorageProvider provider;
    /**
     * Static, so the map is shared by every use of the class rather than tied to the wrapped
     * provider.
     */
    private final static ConcurrentHashMap<String, CachedSettingsStorage>storages = new ConcurrentHashMap<>();
    private static CachedSettingsProvider instance;

    private CachedSettingsProvider(SettingsStorageProvider provider){
        this.provider = provider;
    }
    /**
     * Double-checked creation: only the call that creates the instance uses its provider argument;
     * later calls return that instance and ignore their argument.
     */
    public static CachedSettingsProvider getInstance(SettingsStorageProvider provider){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{provider}, null, changeQuickRedirect, true, 33331);
        if (result.isSupported) {
            return (CachedSettingsProvider) result.result;
        }
        if(instance == null){
            synchronized (SettingsProviderLock.class){
                if(instance == null){
                    instance = new CachedSettingsProvider(provider);
                }
            }
        }
        return instance;
    }
    @Override
    public SettingsStorage get(String namespace) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{namespace}, this, changeQuickRedirect, false, 33333);
        if (result.isSupported) {
            return (SettingsStorage) result.result;
        }
        // Defaults to single-process storage.
        return get(namespace, false);
    }

    @Override
    public SettingsStorage get(String namespace, boolean multiprocess) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{namespace, new Byte(multiprocess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                33332);
        if (result.isSupported) {
            return (SettingsStorage) result.result;
        }
        // Storages are cached by namespace alone, so the first call decides. The inner storage is
        // fetched with the multiprocess flag of that first call.
        CachedSettingsStorage storage = storages.get(namespace);
        if(storage != null){
            return storage;
        }
        // On a miss, the wrapped provider supplies the underlying storage and the new wrapper is
        // cached.
        SettingsStorage internalStorage= provider.get(namespace, multiprocess);
        storage = new CachedSettingsStorage(namespace, internalStorage);
        storages.put(namespace, storage);
        return storage;
    }
}
