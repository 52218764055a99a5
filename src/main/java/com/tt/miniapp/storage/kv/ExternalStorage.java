/*
 * Stores one mini app's key-value pairs in two shared-preference files named from the app id. One
 * file holds the values; the other holds each value's data type under the key plus "__type". Sizes
 * are UTF-8 byte counts of key plus value, summed over the values file only, so stored types never
 * count toward either limit. setValue checks the per-item limit first, then the total the store
 * would have after replacing any old value for that key, and only then writes. The writing methods
 * are synchronized on the instance, so no other write through the same object can fall between a
 * size check and its write.
 */
package com.tt.miniapp.storage.kv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The storage of one mini app (by app id), kept in shared preferences (the host's or the app's,
 * as StorageUtils chooses): each value with its data type beside it. 10 MB in total, 1 MB an item.
 */
public class ExternalStorage extends AbsKVStorage {
    /**
     * Upper bound on getCurrentSize after a write: 10,485,760 bytes.
     */
    private static final long LIMIT_SIZE = 10L * 1024 * 1024;
    /**
     * Upper bound for one key plus its value: 1,048,576 bytes.
     */
    private static final long ITEM_LIMIT_SIZE = 1024L * 1024;
    private static final String TYPE_SUFFIX = "__type";

    private final String appId;

    public ExternalStorage(String appId) {
        this.appId = appId;
    }

    private SharedPreferences getValues() {
        return StorageUtils.INSTANCE.getSharedPreferences(getContext(), "TT_STORAGE_" + appId, appId);
    }

    private SharedPreferences getTypes() {
        return StorageUtils.INSTANCE.getSharedPreferences(getContext(), "TT_STORAGE_TYPE_" + appId, appId);
    }

    private static Context getContext() {
        return BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
    }

    /**
     * Key bytes plus value bytes, e.g. key "ab" and value "é" give 2 + 2 = 4. A null value counts
     * the key alone.
     */
    private static long sizeOf(String key, String value) {
        long size = key.getBytes(StandardCharsets.UTF_8).length;
        return value == null ? size : size + value.getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    public String getValue(String key) {
        return getValues().getString(key, null);
    }

    @Override
    public Pair<String, String> getValueAndDataType(String key) {
        // The type half is null when no type was stored for the key, even if a value was.
        return new Pair<>(getValue(key), getTypes().getString(key + TYPE_SUFFIX, null));
    }

    @Override
    public synchronized SetValueResult setValue(String key, String value, String dataType) {
        // Null input is refused before any size is taken, so sizeOf never sees a null key.
        if (key == null || value == null) {
            return SetValueResult.FAIL;
        }
        long itemSize = sizeOf(key, value);
        if (itemSize > ITEM_LIMIT_SIZE) {
            return SetValueResult.ITEM_LIMIT;
        }
        String old = getValue(key);
        // The old value's share is swapped for the new one, e.g. a current size of 100 with an old
        // item of 30 and a new item of 50 gives 120.
        long newTotal = getCurrentSize() - (old == null ? 0 : sizeOf(key, old)) + itemSize;
        if (newTotal > LIMIT_SIZE) {
            return SetValueResult.TOTAL_LIMIT;
        }
        // The value is written with commit and its result is returned; the type is written with
        // apply and its result is not checked, so the returned status covers the values file only.
        boolean saved = getValues().edit().putString(key, value).commit();
        getTypes().edit().putString(key + TYPE_SUFFIX, dataType).apply();
        return saved ? SetValueResult.OK : SetValueResult.FAIL;
    }

    @Override
    public synchronized boolean remove(String key) {
        // The result reflects only the removal from the values file.
        getTypes().edit().remove(key + TYPE_SUFFIX).apply();
        return getValues().edit().remove(key).commit();
    }

    @Override
    public synchronized boolean clear() {
        getTypes().edit().clear().apply();
        return getValues().edit().clear().commit();
    }

    @Override
    public JSONArray getKeys() {
        JSONArray keys = new JSONArray();
        // Keys come from the values file alone, so "__type" entries never appear.
        for (String key : getValues().getAll().keySet()) {
            keys.put(key);
        }
        return keys;
    }

    @Override
    public long getCurrentSize() {
        long size = 0;
        // Each call reads the whole file, and setValue calls this on every write.
        for (Map.Entry<String, ?> entry : getValues().getAll().entrySet()) {
            Object value = entry.getValue();
            size += sizeOf(entry.getKey(), value == null ? null : value.toString());
        }
        return size;
    }

    @Override
    public long getLimitSize() {
        return LIMIT_SIZE;
    }

    @Override
    public long getItemLimitSize() {
        return ITEM_LIMIT_SIZE;
    }
}
