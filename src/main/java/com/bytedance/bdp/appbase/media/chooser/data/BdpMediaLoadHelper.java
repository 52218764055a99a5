package com.bytedance.bdp.appbase.media.chooser.data;

import com.bytedance.bdp.appbase.media.BdpFolder;

import java.io.File;
import java.util.List;

/** Grouping media into folders by their parent directory. */
public class BdpMediaLoadHelper {
    /** The name of the directory holding the file, or "" at the root. */
    public static String getParentDirName(String path) {
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    /** Index of the folder of that name, or -1. */
    public static int hasDir(List<BdpFolder> folders, String dirName) {
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).name != null && folders.get(i).name.equals(dirName)) {
                return i;
            }
        }
        return -1;
    }
}
