/*
 * Installs bundles of type E for a unit id or from a directory, reporting success through
 * OnInstallCallback, and checks or deletes bundle files.
 */
package com.bytedance.flutter.vessel.dynamic.pkg;

public interface IBundleInstaller<E> {

    interface OnInstallCallback {
        void onInstallFinished(boolean success);
    }

    void installBundlesFromEntity(E entity, int unitId, OnInstallCallback callback);

    void installBundlesFromDir(String bundlesDir, OnInstallCallback callback);

    boolean isBundleFileValid(E bundle, int unitId, boolean checkSignature);

    void deleteBundle(E bundle, int unitId);

}
