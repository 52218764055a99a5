/*
 * Routes native library loading and plugin directory lookups through an optional Loader held in a
 * static field; with no loader set, load falls back to System.loadLibrary and both directory
 * getters return null.
 */
package com.he;

public class Library {
    public interface Loader {
        void load(String libraryName);
        String getSoPluginDir();
        String getMiniAppSoPluginDir();
    }

    public static String getMiniAppSoPluginDir() {
        // Reading the field once into a local means the null check and the call use the same
        // loader even if setLoader runs in between.
        Loader loader = _loader;
        return loader == null ? null : loader.getMiniAppSoPluginDir();
    }

    public static String getSoPluginDir() {
        Loader loader = _loader;
        return loader == null ? null : loader.getSoPluginDir();
    }


    public static void setLoader(Loader loader) {
        _loader = loader;
    }

    public static void load(String libraryName) {
        Loader loader = _loader;
        if (loader != null) {
            loader.load(libraryName);
        } else {
            System.loadLibrary(libraryName);
        }
    }

    private static Loader _loader = null;
}
