/*
 * Lets a ConcurrentHashMap, which rejects null keys and values, hold them by storing a private
 * sentinel in their place. get, put and putAll swap null for the sentinel on the way in and turn
 * it back into null on the way out. entrySet returns a view over the backing set. Its contains,
 * iterator and toArray do the same translation, while its other operations pass straight through
 * to the raw entries.
 */
package com.zenlafen.tasm.common;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NullableConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {
  /**
   * Compared by identity only. get, put and the entry-set iterator's entries never hand it out.
   */
  private final static Object NULL = new Object();

  @Override
  public V get(Object key) {
    // An absent key and a key mapped to null both yield null, so get cannot tell them apart.
    V value = super.get(key == null ? NULL : key);
    return value == NULL ? null : value;
  }

  @Override
  public V put(K key, V value) {
    Object nullKey = key == null ? NULL : key;
    Object nullValue = value == null ? NULL : value;
    // The unchecked casts are erased at runtime, so the sentinel fits in any K or V slot. A
    // previous null value comes back as null, and so does no previous value.
    V old = super.put((K)nullKey, (V)nullValue);
    return old == NULL ? null : old;
  }

  @Override
  public Set<Map.Entry<K, V>> entrySet() {

    final Set<Map.Entry<K, V>> entries = super.entrySet();

    return new Set<Map.Entry<K, V>>() {
      @Override
      public boolean add(Entry<K, V> kvEntry) {
        return entries.add(kvEntry);
      }

      @Override
      public boolean addAll(Collection<? extends Entry<K, V>> c) {
        return entries.addAll(c);
      }

      @Override
      public void clear() {
        entries.clear();
      }

      @Override
      public boolean contains(Object o) {
        if (!(o instanceof Map.Entry)) {
          return false;
        }
        Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
        Object key = e.getKey();
        Object value = e.getValue();
        // Looks the key up in the backing map so the sentinel key can be found. A null r means no
        // mapping, and a sentinel r matches only a null value.
        Object r = NullableConcurrentHashMap.super.get(key == null ? NULL : key);
        return r != null && (r == NULL ? value == null : r.equals(value));
      }

      @Override
      public boolean containsAll(Collection<?> c) {
        return entries.containsAll(c);
      }

      @Override
      public boolean isEmpty() {
        return entries.isEmpty();
      }

      @Override
      public Iterator<Entry<K, V>> iterator() {
        final Iterator<Entry<K, V>> iterator = entries.iterator();

        return new Iterator<Entry<K, V>>() {

          @Override
          public boolean hasNext() {
            return iterator.hasNext();
          }

          @Override
          public Entry<K, V> next() {

            // Each call wraps the raw entry. getKey and getValue turn the sentinel back into null,
            // and setValue writes the sentinel in place of null.
            final Entry<K, V> entry = iterator.next();
            return new Entry<K, V>() {
              @Override
              public K getKey() {
                Object key = entry.getKey();
                return key == NULL ? null : (K) key;
              }

              @Override
              public V getValue() {
                Object value = entry.getValue();
                return value == NULL ? null : (V) value;
              }

              @Override
              public V setValue(V value) {
                V v = entry.setValue(value == null ? (V) NULL : value);
                return v == NULL ? null : v;
              }
            };
          }
        };
      }

      @Override
      public boolean remove(Object o) {
        return entries.remove(o);
      }

      @Override
      public boolean removeAll(Collection<?> c) {
        return entries.removeAll(c);
      }

      @Override
      public boolean retainAll(Collection<?> c) {
        return entries.retainAll(c);
      }

      @Override
      public int size() {
        return entries.size();
      }

      @Override
      public Object[] toArray() {
        // Builds the array through the wrapping iterator, so it holds translated entries rather
        // than raw ones.
        List<Object> values = new ArrayList<Object>();
        for (Iterator<Entry<K, V>> it = iterator(); it.hasNext();) {
          values.add(it.next());
        }
        return values.toArray();
      }

      @Override
      public <T> T[] toArray(T[] a) {
        return Arrays.asList(toArray()).toArray(a);
      }
    };
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> m) {
    // A null map is ignored. Every entry goes through put, so a null key or value gets the
    // sentinel.
    if (m == null) {
      return;
    }
    Set<? extends Map.Entry<? extends K, ? extends V>> entrySet = m.entrySet();
    for (Entry<? extends K, ? extends V> e : entrySet) {
      this.put(e.getKey(), e.getValue());
    }
  }
}
