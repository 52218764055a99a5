/*
 * File and stream helpers built on one copy loop: copy moves every byte, then closes both streams,
 * and the file, asset and byte-array helpers hand their streams to it, so callers give up any
 * stream they pass in. Delete, clear and size walk directory trees recursively; MD5 hashing and
 * unzipping use their own read loops. Several path-based helpers create missing parent directories
 * first.
 */
package com.bytedance.bdp.bdpbase.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The engine's file helpers: reading, writing, copying, deleting, hashing and unzipping.
 */
public final class IOUtils {
    private static final int BUFFER_SIZE = 8192;

    private IOUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Close failures are swallowed, so this can sit in finally blocks without masking an
            // earlier exception.
            closeable.close();
        } catch (IOException ignored) {
            // Nothing to do with a failed close.
        }
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
            }
            out.flush();
            // The return is the count of bytes copied; the flush above pushes buffered output out
            // before the streams are closed.
            return total;
        } finally {
            // Both streams are closed even when reading or writing fails, so neither may be used
            // afterwards.
            close(in);
            close(out);
        }
    }

    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        copy(in, out);
    }

    private static long copyTo(InputStream in, File dest) throws IOException {
        FileOutputStream out;
        try {
            out = new FileOutputStream(dest);
        } catch (IOException e) {
            // If dest can't be opened, copy never runs, so the input is closed here to keep the
            // rule that copyTo consumes its input stream.
            close(in);
            throw e;
        }
        return copy(in, out);
    }

    /**
     * Copies source to dest, replacing dest when overwrite is set. Returns 0 on success, -1 when
     * the source is missing, -2 when dest exists and may not be replaced, -3 on an I/O error.
     */
    public static int copyFile(File source, File dest, boolean overwrite) {
        // A null source or a directory is reported as missing.
        if (source == null || !source.isFile()) {
            return -1;
        }
        // Checked before any parent directory is created, so a refused copy leaves the file system
        // untouched.
        if (dest.exists() && !overwrite) {
            return -2;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            copyTo(new FileInputStream(source), dest);
            return 0;
        } catch (IOException e) {
            return -3;
        }
    }

    public static void copyAssets(Context context, String assetName, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The asset stream is closed by copyTo even when dest can't be opened; errors reach the
        // caller.
        copyTo(context.getAssets().open(assetName), dest);
    }

    /** Deletes a file or a whole directory tree. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            // An absent file counts as deleted, so repeated calls stay true.
            return true;
        }
        // Clearing first empties a directory so File.delete can remove it; for a plain file
        // listFiles gives null and clearDir does nothing.
        clearDir(file);
        return file.delete();
    }

    /** Deletes what a directory holds, keeping the directory. */
    public static void clearDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Recursing through delete empties each subdirectory depth first before removing it.
            delete(child);
        }
    }

    /** The size of a file, or of everything a directory holds. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // Directories sum their contents recursively; the directory entries themselves add
        // nothing.
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getFileSize(child);
            }
        }
        return total;
    }

    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // Only a dot after the last slash counts: "dir/a.tar.gz" gives "gz", "v1.2/file" gives "",
        // and ".hidden" gives "hidden".
        return dot > slash ? path.substring(dot + 1) : "";
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copy closes in, so the stream is consumed; closing a byte-array stream does not affect
        // toByteArray.
        copy(in, out);
        return out.toByteArray();
    }

    public static String fromInputStream(InputStream in) throws IOException {
        return new String(toByteArray(in), StandardCharsets.UTF_8);
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        try {
            return toByteArray(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's text, or null when it can't be read. */
    public static String readString(String path, String charset) {
        byte[] bytes = readBytes(path);
        // Charset.forName throws for an unknown charset name instead of returning null.
        return bytes == null ? null : new String(bytes, Charset.forName(charset));
    }

    public static boolean writeBytesToFile(String path, byte[] bytes) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeStringToFile(String path, String content, String charset) {
        return writeBytesToFile(path, content.getBytes(Charset.forName(charset)));
    }

    /** The file's MD5 as lower-case hex, or null when it can't be read. */
    public static String calculateMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            // Hashes the file in 8192-byte chunks, so it never holds the whole file; any failure,
            // including a missing algorithm, gives null.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return CharacterUtils.toHexString(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Unpacks a zip file into a directory; entries that would land outside it are skipped. */
    public static void unZipFolder(String zipPath, String outPath) throws IOException {
        File outDir = new File(outPath);
        // The trailing separator makes the prefix check accept only paths strictly inside outDir,
        // so a sibling such as "out-x" beside "out", a "../" entry, or an entry resolving to
        // outDir itself is skipped.
        String root = outDir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                FileOutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    // zip.read returns -1 at the end of the current entry, not of the archive, so
                    // this loop writes exactly one entry.
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    // Only the entry's output is closed here; the zip stream stays open for
                    // getNextEntry.
                    close(out);
                }
            }
        } finally {
            close(zip);
        }
    }
}
