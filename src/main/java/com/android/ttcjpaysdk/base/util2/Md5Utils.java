/*
 * Computes the MD5 digest of a string's default-charset bytes as lowercase hex, or returns an
 * empty string for empty input or when MD5 is unavailable.
 */
package com.android.ttcjpaysdk.base.util2;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5Hex(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes());
            StringBuilder ret = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps a negative byte like -1 to "ff", and a lone digit such as
                // "a" for 10 is padded to "0a".
                String value = Integer.toHexString(b & 0xff);
                if (value.length() == 1) {
                    value = '0' + value;
                }
                ret.append(value);
            }
            return ret.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
