// Stand-in for the ByteDance common utility library's file helper in utility.io (under the name
// the code imports): file and directory operations on paths.
package com.bytedance.common.utility.io;

import java.io.File;

public class RtcEngineHolder {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean mkdirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean delete(String path) {
        return path != null && deleteTree(new File(path));
    }

    public static boolean removeDir(String path) {
        return delete(path);
    }

    /** Empties a directory and keeps it. */
    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
    }

    public static boolean rename(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
