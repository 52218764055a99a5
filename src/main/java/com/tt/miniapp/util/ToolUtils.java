/*
 * Groups stateless helpers used across the runtime; the one piece of shared state is the set of
 * app ids the host fills and isGGL reads. File reads and writes, string encoding and decoding, and
 * package lookups mostly report failure by returning null or false instead of throwing, so callers
 * test the result.
 */
package com.tt.miniapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleVersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Small helpers of the mini-program runtime: file bytes, string codecs, the web view's user agent and package queries.
 */
public class ToolUtils {
    /** App ids of the mini-programs that open without a loading screen and are preloaded in the host process; the host fills it. */
    public static final java.util.Set<String> GGL_APP_IDS = new java.util.concurrent.CopyOnWriteArraySet<>();

    /**
     * A null id never matches; the copy-on-write set lets this read run without a lock while the
     * host adds ids.
     */
    public static boolean isGGL(String appId) {
        return appId != null && GGL_APP_IDS.contains(appId);
    }

    /** The system user agent with the base bundle's version appended. */
    public static String getCustomUA(MiniAppBaseBundleVersionInfo versionInfo) {
        // When the property is unset the result starts with " MicroApp", space included; without
        // version info no "/version" part is added.
        String ua = System.getProperty("http.agent");
        StringBuilder sb = new StringBuilder(ua == null ? "" : ua);
        sb.append(" MicroApp");
        if (versionInfo != null) {
            sb.append('/').append(versionInfo.getUpdateVersionStr());
        }
        return sb.toString();
    }

    public static long byte2Kb(long bytes, boolean roundUp) {
        // Example: 1025 bytes give 1 KB, or 2 with roundUp; 2048 bytes give 2 either way.
        long kb = bytes / 1024;
        if (roundUp && bytes % 1024 != 0) {
            kb++;
        }
        return kb;
    }

    public static byte[] readBytes(String path) {
        File file = new File(path);
        // Missing paths and directories give null rather than an exception.
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        // Creates the file or truncates an existing one; a missing parent directory or any write
        // error gives false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Encodes a string in the file API's encodings: base64, hex, binary/latin1 or a charset name (utf-8 ...). */
    public static byte[] getBytes(String data, String encoding) {
        try {
            // Encoding names are matched case-insensitively, so "UTF-8" and "Base64" work; a bad
            // base64 or hex string, an unknown charset or a null encoding is caught below and
            // gives null.
            switch (encoding.toLowerCase()) {
                case "base64":
                    return Base64.decode(data, Base64.DEFAULT);
                case "hex": {
                    byte[] out = new byte[data.length() / 2];
                    for (int i = 0; i < out.length; i++) {
                        // Two hex digits make one byte: "0aff" gives 0x0a and 0xff.
                        out[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
                    }
                    return out;
                }
                case "binary":
                case "latin1":
                    return data.getBytes("ISO-8859-1");
                case "ucs2":
                case "ucs-2":
                case "utf16le":
                case "utf-16le":
                    return data.getBytes("UTF-16LE");
                default:
                    return data.getBytes(Charset.forName(encoding));
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The reverse of {@link #getBytes}. */
    public static String decodeByteArrayToString(byte[] bytes, String encoding) {
        try {
            switch (encoding.toLowerCase()) {
                case "base64":
                    // NO_WRAP keeps the result on one line, with no line breaks inserted.
                    return Base64.encodeToString(bytes, Base64.NO_WRAP);
                case "hex": {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : bytes) {
                        // Masking makes negative bytes print as two digits: byte -1 becomes "ff".
                        sb.append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                }
                case "binary":
                case "latin1":
                    return new String(bytes, "ISO-8859-1");
                case "ucs2":
                case "ucs-2":
                case "utf16le":
                case "utf-16le":
                    return new String(bytes, "UTF-16LE");
                default:
                    return new String(bytes, Charset.forName(encoding));
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decodeByteArray(byte[] data) {
        try {
            // BitmapFactory returns null for data it can't decode; running out of memory also
            // gives null instead of crashing.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Whether this app may see every installed package (QUERY_ALL_PACKAGES on Android 11+). */
    public static boolean hasPermissionQueryAllPackages(Context context) {
        // Before Android 11 package visibility is not filtered, so every package counts as
        // visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        return context.checkSelfPermission("android.permission.QUERY_ALL_PACKAGES") == PackageManager.PERMISSION_GRANTED;
    }

    public static ApplicationInfo getSpecifyApplicationInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // A package that is not installed or not visible throws NameNotFoundException,
            // returned here as null.
            return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 1: installed; 2: not installed; 3: unknown (the package list can't be seen, so try to launch and fall back).
     */
    public static int getAppInstallStateCompat(Context context, String packageName) {
        if (getSpecifyApplicationInfo(context, packageName) != null) {
            return 1;
        }
        // A package not found is called not installed only when every package is visible;
        // otherwise it may just be hidden, hence 3.
        return hasPermissionQueryAllPackages(context) ? 2 : 3;
    }
}
