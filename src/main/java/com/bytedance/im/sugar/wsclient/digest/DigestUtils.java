/*
 * Helpers that render bytes as lowercase hex, two characters per byte with the high nibble first.
 * digestHex hashes a string's UTF-8 bytes with MessageDigest and passes the result to bytesToHex,
 * which encodes the whole array through bytesToHexRange.
 */
package com.bytedance.im.sugar.wsclient.digest;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Objects;

public class DigestUtils {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 对UTF-8字节做摘要并返回小写十六进制；输入为空或失败时返回null
     */
    public static String digestHex(String data) {
        try {
            // Null or empty input returns null before any digest work; any exception below is
            // swallowed and also returns null, so callers must handle null.
            if (data == null || data.length() == 0) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(data.getBytes(Charset.forName("UTF-8")));
            byte[] ret = digest.digest();
            return bytesToHex(ret);
        } catch (Exception ex) {

        }
        return null;
    }

    public static String bytesToHex(byte[] data) {
        Objects.requireNonNull(data, "bytes is null");
        return bytesToHexRange(data, 0, data.length);
    }

    public static String bytesToHexRange(byte[] data, int start, int len) {
        Objects.requireNonNull(data, "bytes is null");
        // The range start to start + len must lie inside the array.
        if (start < 0 || start + len > data.length) {
            throw new IndexOutOfBoundsException();
        }
        // Two characters per byte, e.g. len 3 gives 6 characters.
        final int outputLength = len << 1;
        final char[] out = new char[outputLength];
        int i = 0;
        for (int j = 0; j < len; j++) {
            // Masking removes sign extension, e.g. byte -1 becomes 255 and encodes as "ff", and
            // 0x3c encodes as "3" then "c".
            int b = data[j + start] & 0xff;
            out[i++] = HEX_DIGITS[b >> 4];
            out[i++] = HEX_DIGITS[b & 0xf];
        }
        return new String(out, 0, outputLength);
    }
}
