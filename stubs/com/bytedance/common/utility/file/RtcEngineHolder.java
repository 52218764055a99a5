// Stand-in for the file helpers of the common utility library (outside SDK), under the name the
// code gives them.
package com.bytedance.common.utility.file;

import java.io.File;

public class RtcEngineHolder {
    protected RtcEngineHolder() {}

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Whether the path is an existing plain file. */
    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** Creates the directory and its parents; true when it exists afterwards. */
    public static boolean mkdirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean delete(String path) {
        return path != null && deleteTree(new File(path));
    }

    public static boolean deleteDir(String path) {
        return delete(path);
    }

    public static boolean removeDir(String path) {
        return delete(path);
    }

    /** Deletes what the directory holds and keeps the directory. */
    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) deleteTree(child);
        }
    }

    public static boolean rename(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    private static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) deleteTree(child);
        }
        return !f.exists() || f.delete();
    }
}
