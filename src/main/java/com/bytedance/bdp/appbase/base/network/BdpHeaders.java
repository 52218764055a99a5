package com.bytedance.bdp.appbase.base.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The headers of a multipart part, in order, names repeated as given.
 */
public final class BdpHeaders {
    private final List<String> namesAndValues;

    private BdpHeaders(List<String> namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    /** Headers from alternating names and values. */
    public static BdpHeaders of(String... namesAndValues) {
        if (namesAndValues == null || namesAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Expected alternating header names and values");
        }
        return new BdpHeaders(Collections.unmodifiableList(new ArrayList<>(Arrays.asList(namesAndValues))));
    }

    public int size() {
        return namesAndValues.size() / 2;
    }

    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }

    /** The last value given for name, whatever its case, or null. */
    public String get(String name) {
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                return namesAndValues.get(i + 1);
            }
        }
        return null;
    }
}
