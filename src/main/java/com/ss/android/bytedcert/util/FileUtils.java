package com.ss.android.bytedcert.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** File helpers of the check: delete and read the recorded video. */
public class FileUtils {
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** The file's bytes, or an empty array when it cannot be read. */
    public static byte[] readFileBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            return new byte[0];
        }
    }
}
