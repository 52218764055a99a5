package com.bytedance.bdp.bdpbase.util;

import android.content.Context;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA encryption of short secrets sent to the platform server. The server's public key is the
 * platform's; here the process makes its own key pair (the local server replacement holds it).
 */
public final class RSAUtil {
    private static KeyPair sKeyPair;

    private RSAUtil() {
    }

    public static synchronized KeyPair getKeyPair() throws Exception {
        if (sKeyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            sKeyPair = generator.generateKeyPair();
        }
        return sKeyPair;
    }

    /** The content encrypted with the public key, or null when encryption fails. */
    public static byte[] encryptContent(Context context, String content) {
        try {
            PublicKey key = getKeyPair().getPublic();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(content.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
