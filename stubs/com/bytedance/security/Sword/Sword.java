/**
 * Stand-in for the security SDK's package decryptor. It undoes a cycling XOR with the key, so
 * data packed the same way comes back; the SDK's own ciphers are not reproduced.
 */
package com.bytedance.security.Sword;

public class Sword {
    public static byte[] clientUnpackedNaked(byte[] data, int len, int method, byte[] key) {
        if (data == null) {
            return null;
        }
        int n = Math.min(len, data.length);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = key == null || key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
