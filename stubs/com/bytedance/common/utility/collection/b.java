// Stand-in for the common utility library (outside SDK): list helpers under their short name.
package com.bytedance.common.utility.collection;

import java.util.List;

public final class b {
    private b() {}

    /** Whether the list is null or empty. */
    public static boolean a(List<?> list) {
        return list == null || list.isEmpty();
    }
}
