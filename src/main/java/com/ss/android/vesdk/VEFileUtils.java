/*
 * Static file helpers: quiet closing of streams and zip files, a content:/file: prefix check,
 * recursive directory creation and a reflective permission setter. Each method first consults the
 * patch proxy with a null receiver, since all are static, and returns early if a replacement ran.
 */
package com.ss.android.vesdk;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class VEFileUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void closeQuietly(Closeable closeable) {
        if (PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, 60546).isSupported) {
            return;
        }
        // Null is ignored, and an IOException from close is swallowed, so callers never learn that
        // closing failed.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    /**
     * 判断路径是否以"content:"或"file:"开头；
     */
    public static boolean isContentOrFileUri(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 60528);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return path != null && (path.startsWith("content:") || path.startsWith("file:"));
    }

    public static void closeZipFile(ZipFile zipFile) {
        if (PatchProxy.proxy(new Object[]{zipFile}, null, changeQuickRedirect, true, 60530).isSupported) {
            return;
        }
        // Same contract as closeQuietly, for ZipFile.
        if (zipFile == null) {
            return;
        }
        try {
            zipFile.close();
        } catch (IOException e) {
        }
    }

    public static boolean createDirectory(String dirName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dirName}, null, changeQuickRedirect, true, 60545);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // mkdirs creates missing parents and returns false both when the directory already exists
        // and when creation fails.
        return new File(dirName).mkdirs();
    }

    public static void setFilePermissions(String filePath, int mode) {
        /* 0777 -rwxrwxrwx
         * 0721 -rwx-w---x
         * 0664 -rw-rw-r--
         * 0600 -rw-------
         */
        if (PatchProxy.proxy(new Object[]{filePath, new Integer(mode)}, null, changeQuickRedirect, true, 60543).isSupported) {
            return;
        }
        // Calls android.os.FileUtils.setPermissions by reflection, with -1 for the two trailing
        // arguments; mode is read as permission bits, so pass an octal literal such as 0664
        // (decimal 436), not 664.
        VEReflectUtils.invokeStaticMethod("android.os.FileUtils", "setPermissions", filePath, mode, -1, -1);
    }
}
