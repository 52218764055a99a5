package com.tt.miniapp.storage.kv;

import android.util.Pair;

import org.json.JSONArray;

/**
 * A mini app's key-value storage (the storage API): string values with their data type, under a
 * total size limit and a per-item limit, sizes in bytes.
 */
public abstract class AbsKVStorage {
    public abstract String getValue(String key);

    /** The value and its data type; both null when the key is not stored. */
    public abstract Pair<String, String> getValueAndDataType(String key);

    public abstract SetValueResult setValue(String key, String value, String dataType);

    public abstract boolean remove(String key);

    public abstract boolean clear();

    public abstract JSONArray getKeys();

    public abstract long getCurrentSize();

    public abstract long getLimitSize();

    public abstract long getItemLimitSize();
}
