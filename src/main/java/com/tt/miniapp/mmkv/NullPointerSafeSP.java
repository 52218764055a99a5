/*
 * Acts as a SharedPreferences that stores nothing: every read returns the caller's default,
 * contains reports false, getAll gives a fresh empty map, and listener registration is ignored.
 * Its editor accepts and chains every put, remove and clear call but discards them, so apply does
 * nothing and commit reports failure. KVUtil returns it when no Context is available, which lets
 * callers keep the usual get and edit code paths without null checks. Only edit and getAll consult
 * PatchProxy before falling back to this behaviour.
 */
package com.tt.miniapp.mmkv;

import android.content.SharedPreferences;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NullPointerSafeSP implements SharedPreferences {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each mutator returns this, so chains like edit().putInt(...).apply() still run, with no
     * effect.
     */
    static class EditorImpl implements SharedPreferences.Editor {
        EditorImpl() {
        }

        @Override
        public void apply() {
        }

        @Override
        public SharedPreferences.Editor clear() {
            return this;
        }

        @Override
        public boolean commit() {
            // Returning false tells callers that check commit's result that nothing was persisted.
            return false;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float f) {
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long l) {
            return this;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> set) {
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            return this;
        }
    }

    @Override
    public boolean contains(String key) {
        return false;
    }

    @Override
    public SharedPreferences.Editor edit() {
        Object value;
        NullPointerSafeSP nullPointerSafeSP = this;
        Object[] args = new Object[0];
        PatchProxyResult patchProxyResult = PatchProxy.proxy(args, nullPointerSafeSP, changeQuickRedirect, false, 74679);
        if (patchProxyResult.isSupported) {
            value = patchProxyResult.result;
            return (SharedPreferences.Editor) value;
        }
        // Returns a new stateless editor on each call, so nothing written through it ever reaches
        // this object.
        return new EditorImpl();
    }

    @Override
    public Map<String, ?> getAll() {
        Object value;
        NullPointerSafeSP nullPointerSafeSP = this;
        Object[] args = new Object[0];
        PatchProxyResult patchProxyResult = PatchProxy.proxy(args, nullPointerSafeSP, changeQuickRedirect, false, 74678);
        if (patchProxyResult.isSupported) {
            value = patchProxyResult.result;
            return (Map) value;
        }
        // A fresh mutable map on each call, so a caller that modifies it cannot affect later
        // getAll results.
        return new HashMap();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // getBoolean("k", true) returns true whatever key is passed, because no value is ever
        // stored.
        return defValue;
    }

    @Override
    public float getFloat(String key, float f) {
        return f;
    }

    @Override
    public int getInt(String key, int defValue) {
        return defValue;
    }

    @Override
    public long getLong(String key, long l) {
        return l;
    }

    @Override
    public String getString(String key, String defValue) {
        return defValue;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> set) {
        // Returns the caller's own set object, which may be null.
        return set;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
    }
}
