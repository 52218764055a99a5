/*
 * Lets callers register a boolean callback and then fetch the directory it provides.
 */
package com.quatetix.storage;

import java.io.File;

public interface StorageDirProvider {
    @FunctionalInterface
    interface StorageDirCallback {
        void wasExternalDirChanged(boolean changed);
    }
    void setCallback(StorageDirCallback callback);

    File getDirectory();
}
