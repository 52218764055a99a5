// Stand-in for the common utility library (outside SDK): a listener set that holds its listeners
// weakly, so registering does not keep them alive.
package com.bytedance.common.utility.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ListenerContainer<T> implements Iterable<T> {
    private final Map<T, Boolean> listeners = new WeakHashMap<>();

    public synchronized void add(T listener) {
        if (listener != null) listeners.put(listener, Boolean.TRUE);
    }

    public synchronized void remove(T listener) {
        listeners.remove(listener);
    }

    public synchronized boolean contains(T listener) {
        return listeners.containsKey(listener);
    }

    /** Iterates over a copy of the live listeners. */
    @Override
    public synchronized Iterator<T> iterator() {
        List<T> copy = new ArrayList<>(listeners.keySet());
        return copy.iterator();
    }
}
