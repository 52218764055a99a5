// Stand-in for the device register SDK: a random AES key and iv as hex strings.
package com.ss.android.deviceregister.impl.crypto.keys;

import java.security.SecureRandom;

public class KeyIvGenerator {
    public static String[] generate() {
        SecureRandom random = new SecureRandom();
        return new String[]{hex(random, 16), hex(random, 8)};
    }

    public static boolean isValid(String[] keyIv) {
        return keyIv != null && keyIv.length == 2 && keyIv[0] != null && keyIv[0].length() == 32
                && keyIv[1] != null && keyIv[1].length() == 16;
    }

    private static String hex(SecureRandom random, int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
