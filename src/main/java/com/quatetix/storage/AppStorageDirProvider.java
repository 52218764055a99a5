package com.quatetix.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's StorageDirProvider: the app-specific external files directory, which needs no storage
 * permission. A callback hears at once whether that directory is there to use.
 */
public class AppStorageDirProvider implements StorageDirProvider {
    private final Context context;

    public AppStorageDirProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setCallback(StorageDirCallback callback) {
        File dir = getDirectory();
        callback.wasExternalDirChanged(dir != null && (dir.isDirectory() || dir.mkdirs()));
    }

    @Override
    public File getDirectory() {
        return context.getExternalFilesDir(null);
    }
}
