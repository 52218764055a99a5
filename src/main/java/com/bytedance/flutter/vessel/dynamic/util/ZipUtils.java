/*
 * Extracts a zip archive into a directory by streaming each entry through a 1 KB buffer.
 * decompressZipFile walks the entries in order and asks newFile for a destination for each one.
 * newFile returns null for directory entries and for names that resolve outside the target, and
 * those entries are skipped. Any exception ends extraction and gives false, and the finally block
 * closes the streams either way.
 */
package com.bytedance.flutter.vessel.dynamic.util;

import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    private static final String TAG = "ZipUtils";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Maps an entry to its output file and creates the missing parent folders, so directory
     * entries never need writing. Example: with destDir /a/out, an entry named ../x resolves to
     * /a/x, which lacks the /a/out/ prefix and so gives null.
     */
    private static File newFile(File destDir, ZipEntry zipEntry) throws IOException {
        PatchProxyResult supportResult = PatchProxy.proxy(new Object[]{destDir, zipEntry}, null, changeQuickRedirect, true, 22589);
        if (supportResult.isSupported) {
            return (File) supportResult.result;
        }

        if (zipEntry.isDirectory()) {
            return null;
        }
        File destFile = new File(destDir, zipEntry.getName());

        // Canonical paths collapse .. segments, so the prefix test compares real locations.
        // Appending the separator stops a sibling such as /a/out2 from matching /a/out.
        String destDirPath = destDir.getCanonicalPath();
        String destFilePath = destFile.getCanonicalPath();

        // Reject entries that would be written outside the target directory
        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            return null;
        }

        File parent = destFile.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        return destFile;
    }

    /**
     * Returns true only after the last entry is read. When a later entry fails and false is
     * returned, files written before the failure stay on disk.
     */
    public static boolean decompressZipFile(File zipFile, File targetDestDir) {
        PatchProxyResult supportResult = PatchProxy.proxy(new Object[]{zipFile, targetDestDir}, null, changeQuickRedirect, true, 22588);
        if (supportResult.isSupported) {
            return (Boolean) supportResult.result;
        }
        ZipInputStream zipIn = null;
        FileOutputStream fos = null;
        try {
            if (!targetDestDir.exists()) {
                targetDestDir.mkdirs();
            }

            final byte[] buf = new byte[1024];
            zipIn = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry = zipIn.getNextEntry();

            while (entry != null) {
                File newFile = newFile(targetDestDir, entry);
                // Directory entries and rejected names are skipped, so a folder only appears as
                // the parent of a file entry.
                if(newFile == null || newFile.isDirectory()){
                    entry = zipIn.getNextEntry();
                    continue;
                }
                fos = new FileOutputStream(newFile);
                int len;
                // read returns -1 at the end of the current entry, not the archive, so this loop
                // copies exactly one entry.
                while ((len = zipIn.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.close();
                entry = zipIn.getNextEntry();
            }
            zipIn.closeEntry();
            zipIn.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            DynamicLogger.e(TAG, "decompressZipFile error, file:" + zipFile.getAbsolutePath() + ", error:", e);
            return false;
        } finally {
            // fos holds only the latest output stream, since earlier ones were closed inside the
            // loop. closeQuietly accepts null and a stream that is already closed.
            closeQuietly(fos);
            closeQuietly(zipIn);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
