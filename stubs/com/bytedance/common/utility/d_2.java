// Stand-in for the common utility library (outside SDK): digests under their short name.
package com.bytedance.common.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class d_2 {
    private d_2() {}

    /** The MD5 of the string's UTF-8 bytes, as lower-case hex; null for null. */
    public static String a(String s) {
        if (s == null) return null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
