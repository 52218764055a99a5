/*
 * Bounded map that keeps at most a fixed number of entries and drops the least recently accessed
 * one once a put pushes it over the limit. It builds on LinkedHashMap in access order, so each get
 * or put moves that key to the end, and the removeEldestEntry hook evicts from the front. The
 * other methods send the Java 8 default map operations to the j$.util.Map helper class.
 */
package com.ss.android.newmedia.util;

import j$.util.Map;
import j$.util.Map$_CC;
import j$.util.function.BiConsumer;
import j$.util.function.BiFunction;
import j$.util.function.Function;

import java.util.LinkedHashMap;

public class InfoLRUCache<K,  T> extends LinkedHashMap<K, T> implements Map
{

    private static final long serialVersionUID = 6166255753998387313L;
    final int mMaxSize;
    public InfoLRUCache(int maxsize, int capacity) {
        // The true third argument selects access order instead of insertion order, which makes the
        // eldest entry the least recently used one.
        super(capacity, 0.75f, true);
        this.mMaxSize = maxsize;
        // Checked after the field is assigned, so a zero or negative limit makes construction
        // throw IllegalArgumentException.
        if (mMaxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
    }

    @Override
    protected boolean removeEldestEntry(java.util.Map.Entry<K, T> eldest) {
        // With maxsize 2, the third distinct put gives size 3 > 2, so the least recently used
        // entry is removed and size drops back to 2.
        return this.size() > this.mMaxSize;
    }

    /**
     * Each override below passes this map as the target and forwards the call to the matching
     * j$.util.Map default implementation.
     */
    @Override
    public Object compute(Object key, BiFunction function) {
        return Map$_CC.$default$compute(this, key, function);
    }

    @Override
    public Object computeIfAbsent(Object key, Function function) {
        return Map$_CC.$default$computeIfAbsent(this, key, function);
    }

    @Override
    public Object computeIfPresent(Object key, BiFunction function) {
        return Map$_CC.$default$computeIfPresent(this, key, function);
    }

    @Override
    public void forEach(BiConsumer consumer) {
        Map$_CC.$default$forEach(this, consumer);
    }

    @Override
    public Object getOrDefault(Object key, Object defaultValue) {
        return Map$_CC.$default$getOrDefault(this, key, defaultValue);
    }

    @Override
    public Object merge(Object key, Object value, BiFunction function) {
        return Map$_CC.$default$merge(this, key, value, function);
    }

    @Override
    public Object putIfAbsent(Object key, Object value) {
        return Map$_CC.$default$putIfAbsent(this, key, value);
    }

    @Override
    public boolean remove(Object key, Object value) {
        return Map$_CC.$default$remove(this, key, value);
    }

    @Override
    public Object replace(Object key, Object value) {
        return Map$_CC.$default$replace(this, key, value);
    }

    @Override
    public boolean replace(Object key, Object oldValue, Object newValue) {
        return Map$_CC.$default$replace(this, key, oldValue, newValue);
    }

    @Override
    public void replaceAll(BiFunction function) {
        Map$_CC.$default$replaceAll(this, function);
    }
}
