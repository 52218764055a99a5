/*
 * Decorates another SettingsStorage. Each typed put writes to the inner storage and then to the
 * SettingsCache. Each typed get reads from the inner storage and stores the value it obtained in
 * the cache, so the cache tracks whatever was last seen for a key. apply and contains pass
 * straight through without touching the cache. The one-argument getters route through the
 * two-argument ones, so they refresh the cache too.
 */
package com.bytedance.news.common.settings.storage;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.news.common.settings.api.SettingsStorage;
import com.bytedance.news.common.settings.internal.SettingsCache;

/**
 * A encapsulation for SettingsStorage.
 * Mirrors the data read from or written to storage into the in-memory settings cache
 */
public class CachedSettingsStorage implements SettingsStorage {
    public static ChangeQuickRedirect changeQuickRedirect;

    private SettingsStorage storage;
    private String namespace;
    /**
     * Obtained from SettingsCache.getInstance(); the cache calls below pass only the key, not this
     * storage's namespace.
     */
    private SettingsCache cache;

    public CachedSettingsStorage(String namespace, SettingsStorage storage){
        this.storage = storage;
        this.namespace = namespace;
        this.cache = SettingsCache.getInstance();
    }

    @Override
    public void putInt(String key, int value) {
        if (PatchProxy.proxy(new Object[]{key, new Integer(value)}, this, changeQuickRedirect, false, 33312).isSupported) {
            return;
        }
        // The inner storage is written first; the cache entry is updated right away, whether or
        // not the inner storage defers its write until apply().
        storage.putInt(key, value);
        cache.putInt(key, value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Integer(defaultValue)}, this, changeQuickRedirect, false, 33322);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // The default also reaches the cache: getInt("k", 5) on a storage without k returns 5 and
        // caches 5 for k.
        int result = storage.getInt(key, defaultValue);
        cache.putInt(key, result);
        return result;
    }

    @Override
    public void putString(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 33317).isSupported) {
            return;
        }
        storage.putString(key, value);
        cache.putString(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defaultValue}, this, changeQuickRedirect, false, 33315);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result = storage.getString(key, defaultValue);
        // Same read-then-cache order as getInt; whatever the inner storage returns, including the
        // caller's default, is cached.
        cache.putString(key, result);
        return result;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33318).isSupported) {
            return;
        }
        storage.putBoolean(key, value);
        cache.putBoolean(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                33321);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = storage.getBoolean(key, defaultValue);
        // Booleans follow the same pattern, so getBoolean("b", true) on a missing b caches true.
        cache.putBoolean(key, result);
        return result;
    }

    @Override
    public void apply() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33325).isSupported) {
            return;
        }
        // Only the inner storage is flushed; each put has already updated the cache.
        storage.apply();
    }

    @Override
    public String getString(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 33323);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Delegating keeps the cache refresh in one place; getInt(key) and getBoolean(key) do the
        // same with defaults 0 and false.
        return getString(key, "");
    }

    @Override
    public int getInt(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 33326);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return getInt(key, 0);
    }

    @Override
    public boolean getBoolean(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 33311);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return getBoolean(key, false);
    }

    @Override
    public boolean contains(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 33328);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Answered by the inner storage alone; the cache is neither read nor updated.
        return storage.contains(key);
    }
}
