/*
 * Base for bundle managers generic over bundle type E: subclasses supply a verifier, installer,
 * downloader and the lookup, install, rollback and download hooks, and init runs them once in
 * order, building the components, loading local info, picking the best candidate and installing it
 * with updateNow and force both true.
 */
package com.bytedance.flutter.vessel.dynamic.pkg;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class BaseBundleManager<E> {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Filled by init from initVerifier; this and the installer and downloader fields stay null
     * until init has run on this instance.
     */
    protected IBundleVerifier<E> mVerifier;

    protected IBundleInstaller<E> mInstaller;

    protected IBundleDownloader<E> mDownloader;

    public IBundleDownloader<E> getDownloader() {
        return mDownloader;
    }

    public IBundleInstaller<E> getInstaller() {
        return mInstaller;
    }

    public IBundleVerifier<E> getVerifier() {
        return mVerifier;
    }

    public abstract String getInstalledBundleResPathByUnitId(int unitId);
    public abstract String getInstalledBundleCodePathByUnitId(int unitId);

    public abstract void loadLocalBundleInfo();

    public abstract E getInstalledBundle();

    public abstract E getOriginalBaseBundle();

    public abstract E findBestCandidate();

    public abstract void installBundleIfNeed(boolean updateNow, boolean force, E mCurrentBundle);

    public abstract void installBundleIfNeed(boolean updateNow, boolean force, E installedBundle, int unitId);

    public abstract void rollbackBundleIfNeed(E installedBundle, boolean newInstalled);

    public abstract void onNewBundleDownload(E newBundle, int unitId);

    public abstract boolean checkIfBundleBaseVersionFileExist(E bundle, int unitId);

    public abstract void updateOriginalBundle(E bundle);

    public abstract IBundleVerifier<E> initVerifier() throws IllegalAccessException, InstantiationException;

    public abstract IBundleDownloader<E> initDownloader() throws IllegalAccessException, InstantiationException;

    public abstract IBundleInstaller<E> initInstaller() throws IllegalAccessException, InstantiationException;

    public abstract boolean isBundleNeedDownload(E newBundle, int unitId);

    public abstract boolean hasPendingBundle();

    /**
     * Static, so shared by every instance and subclass: once any manager sets it, init on any
     * other instance returns at once and leaves that instance's components null.
     */
    private static volatile boolean sInited;

    public void customInitAtBeginning() {

    }

    public final void init() throws InstantiationException, IllegalAccessException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22497).isSupported) {
            return;
        }
        if (sInited) {
            return;
        }
        customInitAtBeginning();
        mVerifier = initVerifier();
        mInstaller = initInstaller();
        mDownloader = initDownloader();
        // Set only after all three init calls return, so an exception there leaves it false and a
        // later init starts over; a failure in the bundle steps after it does not.
        sInited = true;
        loadLocalBundleInfo();
        E newPackage = findBestCandidate();
        installBundleIfNeed(true, true, newPackage);
        customInitAtEnding();
    }

    public void customInitAtEnding() {

    }

}
