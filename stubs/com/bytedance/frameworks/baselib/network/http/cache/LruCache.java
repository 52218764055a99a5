// Stand-in for TTNet's network base (outside SDK): a map that keeps its most recently used entries.
package com.bytedance.frameworks.baselib.network.http.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public LruCache(final int maxSize) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) { return map.get(key); }
    public synchronized V put(K key, V value) { return map.put(key, value); }
    public synchronized int size() { return map.size(); }

    /** A copy of the entries, least recently used first. */
    public synchronized Map<K, V> snapshot() { return new LinkedHashMap<>(map); }
}
