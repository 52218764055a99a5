// Stand-in for the digest helpers of the common utility library (outside SDK), under the name the
// code gives them: MD5 as lower-case hex.
package com.bytedance.common.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EngineInstance {
    private EngineInstance() {}

    /** The file's MD5, or null when it cannot be read. */
    public static String calculateMd5(File file) {
        return fileMd5(file);
    }

    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = md5();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) md.update(buf, 0, n);
            return hex(md.digest());
        } catch (IOException e) {
            return null;
        }
    }

    public static String pathMd5(String path) {
        return path == null ? null : fileMd5(new File(path));
    }

    public static String bytesMd5(byte[] bytes) {
        return hex(md5().digest(bytes));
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
        for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
