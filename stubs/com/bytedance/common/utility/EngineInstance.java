// Stand-in for the ByteDance common utility library's digest helper (under the name the code
// imports): MD5 of bytes and files as lower-case hex; "" when a file can not be read.
package com.bytedance.common.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EngineInstance {
    public static String bytesMd5(byte[] bytes) {
        MessageDigest md5 = md5();
        md5.update(bytes);
        return hex(md5.digest());
    }

    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest md5 = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                md5.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return hex(md5.digest());
    }

    public static String calculateMd5(File file) {
        return fileMd5(file);
    }

    public static String pathMd5(String path) {
        return path == null ? "" : fileMd5(new File(path));
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
