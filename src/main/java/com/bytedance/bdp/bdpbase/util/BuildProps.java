/*
 * Loads the system partition's build.prop file into a Properties table and answers key lookups,
 * key checks and the entry count from it through one shared instance.
 */
package com.bytedance.bdp.bdpbase.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProps {
    private static BuildProps instance = null;
    private final Properties props = new Properties();

    private BuildProps() throws IOException {
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            props.load(in);
        }
    }

    /**
     * Creates the instance on the first call and returns it after that. If the read throws, the
     * field stays null, so the next call tries the load again.
     */
    public static BuildProps getInst() throws IOException {
        if (instance == null) {
            instance = new BuildProps();
        }
        return instance;
    }

    public boolean containsKey(Object key) {
        return props.containsKey(key);
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    public int size() {
        return props.size();
    }
}
