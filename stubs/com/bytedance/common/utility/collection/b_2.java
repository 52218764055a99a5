// Stand-in for the common utility library (outside SDK): collection helpers under another short name.
package com.bytedance.common.utility.collection;

import java.util.Collection;

public final class b_2 {
    private b_2() {}

    /** Whether the collection is null or empty. */
    public static boolean a(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
