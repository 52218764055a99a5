package com.bytedance.flutter.vessel.dynamic.pkg;

/**
 * Fetches the files of a bundle's units and tells where they lie.
 */
public interface IBundleDownloader<E> {
    void downloadBundle(E bundle, int unitId, boolean withCheck);

    void deleteBundle(E bundle, int unitId);

    String getBundleDownloadDirPath(E bundle, int unitId);

    String getBundleDownloadFilePath(E bundle, int unitId);

    boolean isBundleDownloadAndValid(E bundle, int unitId);
}
