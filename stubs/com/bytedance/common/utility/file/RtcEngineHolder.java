// Stand-in for the ByteDance common utility library's file helper in utility.file (under the name
// the code imports): existence checks and recursive delete on paths.
package com.bytedance.common.utility.file;

import java.io.File;

public class RtcEngineHolder {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static void deleteDir(String path) {
        if (path != null) {
            deleteTree(new File(path));
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
