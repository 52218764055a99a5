/*
 * Static helpers that join elements into delimited strings, turn string pairs into a map, copy a
 * string set into an array and remove the elements a two-argument predicate matches; no state is
 * shared between calls.
 */
package com.bytedance.apm.util;

import android.util.Pair;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils2 {

    /**
     * A null collection yields null, an empty one yields "". The loop's update clause appends each
     * item after the body has added the joiner, so [1, 2, 3] with "," gives "1,2,3". A null
     * element throws NullPointerException from toString.
     */
    public static String join(Collection collection, String joiner) {
        if (collection == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator = collection.iterator();

        boolean isFirst;
        Object item;
        for(isFirst = true; iterator.hasNext(); stringBuilder.append(item.toString())) {
            item = iterator.next();
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append(joiner);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Unlike the collection overload, a null array yields "" rather than null.
     */
    public static String join(Object[] objArr, String joiner) {
        if (objArr == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();

        boolean isFirst = true;
        for (Object item : objArr) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append(joiner);
            }
            stringBuilder.append(item.toString());
        }

        return stringBuilder.toString();
    }

    /**
     * Null pairs and null keys are skipped, and a repeated key keeps the last value. Null or empty
     * input returns the immutable Collections.emptyMap().
     */
    public static Map<String, String> toMap(List<Pair<String, String>> list) {
        if (isEmpty(list)) {
            return Collections.emptyMap();
        }
        Map<String, String> map = new HashMap<>();
        for (Pair<String, String> pair : list) {
            if (pair == null || pair.first == null) {
                continue;
            }
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static boolean isEmpty(List<?> collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * Slots are filled in the set's iteration order; a null set throws NullPointerException.
     */
    public static String[] toArray(Set<String> set) {
        String[] arr = new String[set.size()];
        int i = 0;
        for (String item : set) {
            arr[i] = item;
            i =i+1;
        }
        return arr;
    }

    /**
     * Matches are dropped through Iterator.remove, so the collection's iterator must support
     * removal. Returns true if anything was removed.
     */
    public static <L, O> boolean removeMatching(Collection<L> collection, O object, Predicate<? super L, O> predicate) {
        boolean removed = false;
        Iterator<L> iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (predicate.test(iterator.next(), object)) {
                removed = true;
                iterator.remove();
            }
        }
        return removed;
    }

    public interface Predicate<A, B> {
        boolean test(A a, B b);
    }
}
