// Stand-in for the common utility library (outside SDK): digests under their short name.
package com.bytedance.common.utility;

import java.nio.charset.StandardCharsets;

public final class d_2 {
    private d_2() {}

    /** The MD5 of the string's UTF-8 bytes, as lower-case hex; null for null. */
    public static String a(String s) {
        return s == null ? null : EngineInstance.bytesMd5(s.getBytes(StandardCharsets.UTF_8));
    }
}
