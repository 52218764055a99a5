package com.bytedance.bdp.bdpbase.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of text exchanged with the platform server (key and iv given as text,
 * cipher text as Base64), and random strings.
 */
public final class SafetyUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private SafetyUtil() {
    }

    /** The Base64 cipher text of content, or null when the key or iv is unusable. */
    public static String AESEncrypt(String key, String iv, String content) {
        if (key == null || iv == null || content == null) {
            return null;
        }
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The plain text of a Base64 cipher text, or null when it can't be decrypted. */
    public static String AESDecrypt(String key, String iv, String encrypted) {
        if (key == null || iv == null || encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /** A fresh random key and iv; the code is their Base64 text, which the server reads back. */
    public static TTCode generateTTCode(Context context) {
        String key = genRandomString();
        String iv = genRandomString();
        String code = Base64.encodeToString((key + iv).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new TTCode(key, iv, code);
    }

    /** Sixteen random letters and digits. */
    public static String genRandomString() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
