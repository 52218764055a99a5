// Stand-in for the common utility library (outside SDK): map helpers under their short name.
package com.bytedance.common.utility.collection;

import java.util.Map;

public final class b_2 {
    private b_2() {}

    /** Whether the map is null or empty. */
    public static boolean a(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
