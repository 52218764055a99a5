/*
 * Null-tolerant string helpers: text length, lower-case hex of bytes, MD5 of UTF-8 text built on
 * that hex encoder, and length-capped truncation with an optional suffix.
 */
package com.bytedance.bdp.bdpbase.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers of the engine.
 */
public final class CharacterUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CharacterUtils() {
    }

    public static String empty() {
        return "";
    }

    public static int length(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    public static String toHexString(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops sign extension, so byte 0xAB gives 'a' then 'b', and
            // a negative byte still indexes 0 to 15.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    public static String md5Hex(String text) {
        // Null text and a platform without MD5 both give null rather than an exception.
        if (text == null) {
            return null;
        }
        try {
            return toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Cuts text to at most maxLength characters; with ellipsis set, a cut text ends in the
     * ellipsis ("..." when none is given) within that length.
     */
    public static String trimString(String text, int maxLength, boolean ellipsis, String ellipsisText) {
        // A negative maxLength leaves the text unchanged, as null text does.
        if (text == null || maxLength < 0 || text.length() <= maxLength) {
            return text;
        }
        if (!ellipsis) {
            return text.substring(0, maxLength);
        }
        String tail = ellipsisText == null ? "..." : ellipsisText;
        // With maxLength 5 and the default tail, "abcdefgh" keeps 2 characters and becomes
        // "ab...".
        int keep = Math.max(0, maxLength - tail.length());
        return text.substring(0, keep) + tail;
    }
}
