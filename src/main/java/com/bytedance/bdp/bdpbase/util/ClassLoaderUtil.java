package com.bytedance.bdp.bdpbase.util;

/**
 * Gives the class loader that loaded the application's own classes.
 */
public final class ClassLoaderUtil {
    private ClassLoaderUtil() {
    }

    public static ClassLoader getApplicationClassLoader() {
        return ClassLoaderUtil.class.getClassLoader();
    }
}
