/*
 * Decrypts AES-GCM data with a hex-encoded key. decryptWithHexKey turns the key into bytes, splits
 * the input into a 12-byte IV prefix and the remaining ciphertext-plus-tag, and passes both to
 * decryptAesGcm, which runs a javax.crypto Cipher in decrypt mode. Failures surface as exceptions,
 * not as null results. Each method first defers to PatchProxy.
 */
package com.quatetix.image2;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmDecryptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 将 16 进制字符串转换为字节数组
    private static byte[] hexToBytes(String hexString) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{hexString}, null, changeQuickRedirect, true, 481);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        
        // Each pair of characters yields one byte, and an odd trailing character is dropped, so
        // "abc" gives a single byte.
        int len = hexString.length() / 2;
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            int start = i * 2;
            // Integer.valueOf("ff", 16) is 255, and byteValue() wraps it to -1. A non-hex pair
            // throws NumberFormatException.
            data[i] = Integer.valueOf(hexString.substring(start, start + 2), 16).byteValue();
        }
        return data;
    }

    public static byte[] decryptWithHexKey(byte[] combinedData, String hexKey) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{combinedData, hexKey}, null, changeQuickRedirect, true, 482);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }

        byte[] key = hexToBytes(hexKey);
        byte[] iv = Arrays.copyOfRange(combinedData, 0, 12); // 前 12 字节是 IV
        // With input shorter than 12 bytes the start index passes the end and this copy throws. A
        // 40-byte input gives a 28-byte body.
        byte[] cipherText = Arrays.copyOfRange(combinedData, 12, combinedData.length); // 剩余部分是密文和 TAG
        return decryptAesGcm(iv, key, cipherText);
    }

    public static byte[] decryptAesGcm(byte[] iv, byte[] key, byte[] cipherTextWithTag) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{iv, key, cipherTextWithTag}, null, changeQuickRedirect, true, 483);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }

        IvParameterSpec spec = new IvParameterSpec(iv);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The key must be 16, 24 or 32 bytes, which is 32, 48 or 64 hex characters, or init
        // throws.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, spec);
        // For GCM, doFinal checks the trailing tag before returning plaintext and throws on a
        // mismatch, so a wrong key or altered data yields no bytes.
        return cipher.doFinal(cipherTextWithTag);
    }
}
