/*
 * Tracks three kinds of bundle metadata (one installed bundle, a list of pending bundles and one
 * original base bundle) in memory and mirrors each into its own SharedPreferences file, rewriting
 * all three in syncSp. The preference fields stay null until customInitAtBeginning runs, so it
 * must run before loadLocalBundleInfo or syncSp touch them. loadLocalBundleInfo rebuilds the
 * in-memory state from stored JSON and drops entries that fail verification; findBestCandidate
 * then prunes stale or outdated bundles and returns the newest usable one. A downloaded bundle
 * flows through onNewBundleDownload into installBundleIfNeed, where the installer's callback moves
 * it to installed, pending or failed and removes the downloaded copy. Downloader, installer and
 * verifier all come from DefManager in DeferredComponent mode.
 */
package com.bytedance.flutter.vessel.dynamic.bdc;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.flutter.vessel.dynamic.DefManager;
import com.bytedance.flutter.vessel.dynamic.DynamicMode;
import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.Bundle;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.BundleInfo;
import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;
import com.bytedance.flutter.vessel.dynamic.pkg.BaseBundleManager;
import com.bytedance.flutter.vessel.dynamic.pkg.IBundleDownloader;
import com.bytedance.flutter.vessel.dynamic.pkg.IBundleInstaller;
import com.bytedance.flutter.vessel.dynamic.pkg.IBundleVerifier;
import com.bytedance.flutter.vessel.dynamic.util.SpHelper;
import com.bytedance.flutter.vessel.dynamic.util.Version;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundle manager class for bundle process strategy
 */
public class DefaultBdcBundleManager extends BaseBundleManager<BundleInfo> {
  private static final String TAG = "vessel-" + DefaultBdcBundleManager.class.getSimpleName();

  // Success installed bundle config
  private static final String BUNDLE_INSTALLED_CONFIG = "bdc_bundle_installed_config";
  // Pending installed bundle config
  private static final String BUNDLE_PENDING_CONFIG = "bdc_bundle_pending_config";
  // Original bundle config
  private static final String BUNDLE_ORIGINAL_CONFIG = "bdc_bundle_original_config";

  /**
   * Null means there is no usable installed bundle; findBestCandidate resets it to null when the
   * stored one fails its checks.
   */
  private BundleInfo mInstalledBundleInfo = null;
  private BundleInfo mOriginalBundleInfo = null;
  /**
   * Copy-on-write, so the loops in findBestCandidate and isBundleNeedDownload walk a snapshot even
   * if the list is cleared or edited while they run.
   */
  private final List<BundleInfo> mPendingBundleInfo = new CopyOnWriteArrayList<>();

  /**
   * One preferences file per field above, each keyed by generateBundleInfoName;
   * loadLocalBundleInfo reads the values back as JSON strings.
   */
  private SharedPreferences mInstalledBundlePreferences;
  private SharedPreferences mPendingBundlePreferences;
  private SharedPreferences mOriginalBundlePreferences;

  public DefaultBdcBundleManager() throws IllegalAccessException, InstantiationException {
    super();
  }

  @Override
  public void customInitAtBeginning() {
    super.customInitAtBeginning();

    // VesselDynamic.getContext() must already be set here; all three files are private to the app.
    mInstalledBundlePreferences = VesselDynamic.getContext()
        .getSharedPreferences(BUNDLE_INSTALLED_CONFIG, Context.MODE_PRIVATE);
    mPendingBundlePreferences = VesselDynamic.getContext()
        .getSharedPreferences(BUNDLE_PENDING_CONFIG, Context.MODE_PRIVATE);
    mOriginalBundlePreferences = VesselDynamic.getContext()
        .getSharedPreferences(BUNDLE_ORIGINAL_CONFIG, Context.MODE_PRIVATE);
  }

  @Override
  public void customInitAtEnding() {
    // Persists whatever in-memory state exists at the end of initialisation, overwriting the three
    // files.
    syncSp();
  }

  @Override
  public IBundleDownloader<BundleInfo> initDownloader()
      throws IllegalAccessException, InstantiationException {
    return DefManager.generateBundleDownloader(DynamicMode.DeferredComponent);
  }

  @Override
  public IBundleInstaller<BundleInfo> initInstaller()
      throws IllegalAccessException, InstantiationException {
    return DefManager.generateBundleInstaller(DynamicMode.DeferredComponent);
  }

  @Override
  public IBundleVerifier<BundleInfo> initVerifier()
      throws IllegalAccessException, InstantiationException {
    return DefManager.generateBundleVerifier(DynamicMode.DeferredComponent);
  }

  @Override
  public BundleInfo getInstalledBundle() {
    return mInstalledBundleInfo;
  }

  @Override
  public BundleInfo getOriginalBaseBundle() {
    return mOriginalBundleInfo;
  }

  @Override
  public boolean hasPendingBundle() {
    return !mPendingBundleInfo.isEmpty();
  }

  /**
   * Sync bundles data with sp
   */
  private synchronized void syncSp() {
    // Each store is cleared and then refilled, so anything removed from memory is also removed on
    // disk. The method is synchronized so the install callback and the finally block of
    // installBundleIfNeed cannot interleave their clears and puts.
    final SpHelper installedSpHelper = new SpHelper(mInstalledBundlePreferences);
    installedSpHelper.clear();
    if (mInstalledBundleInfo != null) {
      installedSpHelper.put(mInstalledBundleInfo.generateBundleInfoName(), mInstalledBundleInfo);
    }

    final SpHelper pendingSpHelper = new SpHelper(mPendingBundlePreferences);
    pendingSpHelper.clear();
    if (mPendingBundleInfo != null && mPendingBundleInfo.size() > 0) {
      for (BundleInfo bundleInfo : mPendingBundleInfo) {
        pendingSpHelper.put(bundleInfo.generateBundleInfoName(), bundleInfo);
      }
    }

    final SpHelper originalSpHelper = new SpHelper(mOriginalBundlePreferences);
    originalSpHelper.clear();
    if (mOriginalBundleInfo != null) {
      originalSpHelper.put(mOriginalBundleInfo.generateBundleInfoName(), mOriginalBundleInfo);
    }
  }

  @Override
  public BundleInfo findBestCandidate() {
    // The value set here is overwritten below whenever the installed bundle exists, so it matters
    // only as false for a null bundle.
    boolean isInstalledBundleCandidate = mInstalledBundleInfo != null;
    if (mInstalledBundleInfo != null) {
      // The installed bundle is kept only if it was built for the current base version code, is
      // not offline, passes config verification and has valid files. Otherwise its files are
      // deleted and it is dropped.
      if (mInstalledBundleInfo.getBaseVersionCode() ==
          Version.getBaseVersionCode(mInstalledBundleInfo.isOfficialVersionCode())
          && !mInstalledBundleInfo.getIsOffline()
          && mVerifier.verifyBundleConfig(mInstalledBundleInfo)
          && mInstaller.isBundleFileValid(mInstalledBundleInfo, mInstalledBundleInfo.getBaseBundleId(), false)) {
        isInstalledBundleCandidate = true;
      } else {
        isInstalledBundleCandidate = false;
      }

      if (!isInstalledBundleCandidate) {
        deleteLocalBundle(mInstalledBundleInfo, mInstalledBundleInfo.getBaseBundleId());
        mInstalledBundleInfo = null;
      }
    }

    // Single-pass selection. Each pending bundle must match the base version, be newer than the
    // installed one, pass verification, and have a valid download (state 2) or valid installed
    // files (state 101). Losers are deleted immediately.
    BundleInfo mostSuitablePendingBundle = null;
    if (mPendingBundleInfo.size() > 0) {
      for (BundleInfo pendingBundle : mPendingBundleInfo) {
        boolean isCandidate = true;
        if (pendingBundle.getBaseVersionCode() == Version.getBaseVersionCode(pendingBundle.isOfficialVersionCode())) {
          if ((mInstalledBundleInfo != null && mInstalledBundleInfo.compareTo(pendingBundle) >= 0)
              || !mVerifier.verifyBundleConfig(pendingBundle)
              || (pendingBundle.getState() == 2
              && !mDownloader.isBundleDownloadAndValid(pendingBundle, pendingBundle.getBaseBundleId()))
              || (pendingBundle.getState() == 101
              && !mInstaller.isBundleFileValid(pendingBundle, pendingBundle.getBaseBundleId(), false))) {
            isCandidate = false;
          } else {
            // A valid bundle that is not newer than the best so far loses, so ties keep the
            // earlier one. Example: installed 2 and pending bundles ordered 3, 5, 4 by compareTo.
            // 3 becomes best, 5 replaces it and 3 is deleted, then 4 is deleted as not newer than
            // 5.
            if (mostSuitablePendingBundle != null &&
                mostSuitablePendingBundle.compareTo(pendingBundle) >= 0) {
              isCandidate = false;
            }
          }
        } else {
          isCandidate = false;
        }

        if (!isCandidate) {
          deleteLocalBundle(pendingBundle, pendingBundle.getBaseBundleId());
        } else {
          if (mostSuitablePendingBundle != null) {
            deleteLocalBundle(mostSuitablePendingBundle, pendingBundle.getBaseBundleId());
          }
          mostSuitablePendingBundle = pendingBundle;
        }
      }
    }

    if (mostSuitablePendingBundle != null) {
      // Shrinks the list to just the winner. A single-element list already holds the winner, so it
      // is left as is. Nothing here is persisted until the next syncSp.
      if (mPendingBundleInfo.size() > 1) {
        mPendingBundleInfo.clear();
        mPendingBundleInfo.add(mostSuitablePendingBundle);
      }
      return mostSuitablePendingBundle;
    }

    // With no pending winner, every pending entry was already deleted above, so the list is
    // emptied and the surviving installed bundle is returned, possibly null.
    mPendingBundleInfo.clear();
    return mInstalledBundleInfo;
  }

  @Override
  public void loadLocalBundleInfo() {
    try {
      // The whole load sits in one try. An exception in the installed section skips the pending
      // and original sections and also the fallback for the original bundle; this covers more than
      // one entry or bad JSON, since that section has no inner catch.
      Map<String, ?> installedRawMap = mInstalledBundlePreferences.getAll();
      if (!installedRawMap.isEmpty()) {
        // At most one installed bundle may be stored.
        if (installedRawMap.size() > 1) {
          throw new Exception("Illegal state, installed bundles > 1");
        }

        // Load success installed bundle
        for (Map.Entry<String, ?> entry : installedRawMap.entrySet()) {
          if (entry.getValue() instanceof String) {
            BundleInfo bundleInfo = BundleInfo
                .fromJson(new JSONObject((String) entry.getValue()));

            if (bundleInfo != null && checkLocalBundle(bundleInfo, bundleInfo.getBaseBundleId())) {
              mInstalledBundleInfo = bundleInfo;
            } else {
              deleteLocalBundle(bundleInfo, 1);
            }
          }
        }
      }

      Map<String, ?> pendingRawMap = mPendingBundlePreferences.getAll();
      if (!pendingRawMap.isEmpty()) {
        // Load pending installed bundles
        for (Map.Entry<String, ?> entry : pendingRawMap.entrySet()) {
          if (entry.getValue() instanceof String) {
            try {
              BundleInfo bundleInfo = BundleInfo
                  .fromJson(new JSONObject((String) entry.getValue()));

              // Entries rejected by checkLocalBundle have their files removed. checkLocalBundle
              // itself deletes only on config or offline failure, so this call also covers bundles
              // rejected for bad files.
              if (bundleInfo != null && checkLocalBundle(bundleInfo, bundleInfo.getBaseBundleId())) {
                mPendingBundleInfo.add(bundleInfo);
              } else if (bundleInfo != null) {
                deleteLocalBundle(bundleInfo, bundleInfo.getBaseBundleId());
              }
            } catch (JSONException e) {
              // The per-entry catch means one corrupt pending entry is logged and skipped without
              // losing the others.
              DynamicLogger.e(TAG, "loadLocalBundleInfo json parse exception: ", e);
            }
          }
        }
      }

      Map<String, ?> originalRawMap = mOriginalBundlePreferences.getAll();
      if (!originalRawMap.isEmpty()) {
        for (Map.Entry<String, ?> entry : originalRawMap.entrySet()) {
          if (entry.getValue() instanceof String) {
            try {
              BundleInfo bundleInfo = BundleInfo
                  .fromJson(new JSONObject((String) entry.getValue()));

              // An original entry that fails its checks is ignored here, not deleted.
              if (bundleInfo != null && checkLocalBundle(bundleInfo, bundleInfo.getBaseBundleId())) {
                mOriginalBundleInfo = bundleInfo;
              }
            } catch (JSONException e) {
              DynamicLogger.e(TAG, "loadLocalBundleInfo json parse exception: ", e);
            }
          }
        }
      }

      // Falls back to the info built by createFakeBundleInfoForBaseVersion, so
      // getOriginalBaseBundle is non-null after a load that reaches this point.
      if (mOriginalBundleInfo == null) {
        mOriginalBundleInfo = BundleInfo.createFakeBundleInfoForBaseVersion();
      }
    } catch (Exception e) {
      DynamicLogger.e(TAG, "loadLocalBundleInfo exception:", e);
    }
  }

  @Override
  public String getInstalledBundleCodePathByUnitId(int bundleUnitId) {
    // Casts mInstaller to DefaultBdcBundleInstaller, so any other installer type throws
    // ClassCastException. A missing file yields an empty string.
    File outputLibFile = ((DefaultBdcBundleInstaller) mInstaller)
        .getOutputLibFile(mInstalledBundleInfo, bundleUnitId);

    if (outputLibFile != null && outputLibFile.exists()) {
      return outputLibFile.getAbsolutePath();
    }
    return "";
  }

  @Override
  public String getInstalledBundleResPathByUnitId(int bundleUnitId) {
    // Same lookup for the resource directory, but a missing directory yields null rather than an
    // empty string.
    File outputLibFile = ((DefaultBdcBundleInstaller) mInstaller)
        .getOutputResourceDir(mInstalledBundleInfo, bundleUnitId);

    if (outputLibFile != null && outputLibFile.exists()) {
      return outputLibFile.getAbsolutePath();
    }
    return null;
  }

  @Override
  public void updateOriginalBundle(BundleInfo bundleInfo) {
    // Replaces the original bundle when the new one is marked original, or when the current one is
    // null or has id -1. In either case the change is persisted at once.
    if (bundleInfo != null
        && (bundleInfo.isOriginalBundle() || mOriginalBundleInfo == null
        || mOriginalBundleInfo.getId() == -1)) {
      mOriginalBundleInfo = bundleInfo;
      DynamicLogger.d(TAG, "updateOriginalBundle: " + mOriginalBundleInfo);
      syncSp();
    } else {
      DynamicLogger.d(TAG, "Skip update original bundle.");
    }
  }

  /**
   * Dispatches by state: state 2 files belong to the downloader, and states 100 and 101 belong to
   * the installer. A null bundle or any other state deletes nothing.
   */
  private void deleteLocalBundle(BundleInfo bundleInfo, int bundleUnitId) {
    if (bundleInfo != null) {
      int currentState = bundleInfo.getState();

      if (currentState == 2) {
        mDownloader.deleteBundle(bundleInfo, bundleUnitId);
      } else if (currentState == 101 || currentState == 100) {
        mInstaller.deleteBundle(bundleInfo, bundleUnitId);
      }
    }
  }

  @Override
  public boolean checkIfBundleBaseVersionFileExist(BundleInfo bundleInfo, int bundleUnitId) {
    // The base unit needs no separate file check. Any other unit passes only if the global bundle
    // manager's installer reports its file valid with the last argument true.
    if (bundleUnitId == bundleInfo.getBaseBundleId() ||
        VesselDynamic.getBundleManager().getInstaller()
            .isBundleFileValid(bundleInfo, bundleUnitId, true)) {
      return true;
    }
    return false;
  }

  /**
   * Verify local bundle, delete the bundle whose config is illegal or which is offline.
   *
   * @param bundleInfo: Check bundle
   * @return true when bundle is verified successfully.
   */
  private boolean checkLocalBundle(BundleInfo bundleInfo, int bundleUnitId) {
    if (bundleInfo == null) {
      return false;
    }

    // Offline or badly configured bundles are deleted and rejected. Valid ones are rejected
    // without deletion when their files for the current state are invalid. Any state other than 2,
    // 100 or 101 is also rejected.
    if (mVerifier.verifyBundleConfig(bundleInfo) && !bundleInfo.getIsOffline()) {
      int currentState = bundleInfo.getState();
      if (currentState == 101 || currentState == 100) {
        return mInstaller.isBundleFileValid(bundleInfo, bundleUnitId, false);
      } else if (currentState == 2) {
        return mDownloader.isBundleDownloadAndValid(bundleInfo, bundleUnitId);
      }
      return false;
    }

    DynamicLogger.d(TAG, "Delete illegal local bundle:" + bundleInfo);
    deleteLocalBundle(bundleInfo, bundleUnitId);
    return false;
  }

  /**
   * Whether the bundlename:version need to download to renew existed bundlename:version.
   *
   * @param bundleInfo: Bundle info to check.
   * @return true when the bundle needs to be downloaded.
   */
  @Override
  public boolean isBundleNeedDownload(BundleInfo bundleInfo, int bundleUnitId) {
    // The checks run in order: an offline bundle never downloads, and neither does the base unit
    // of an original bundle.
    if (bundleInfo.getIsOffline()) {
      return false;
    }

    int baseBundleId = bundleInfo.getBaseBundleId();
    if (bundleInfo.isOriginalBundle() && bundleUnitId == baseBundleId) {
      return false;
    }

    // For the base unit, skips the download when a non-offline installed bundle, or any pending
    // bundle, compares at least as new. Example: installed compares equal, so this returns false.
    if (bundleUnitId == baseBundleId) {
      if (mInstalledBundleInfo != null
          && !mInstalledBundleInfo.getIsOffline()
          && mInstalledBundleInfo.compareTo(bundleInfo) >= 0) {
        return false;
      }

      for (BundleInfo pendingBundle : mPendingBundleInfo) {
        if (pendingBundle.compareTo(bundleInfo) >= 0) {
          return false;
        }
      }
    } else if (bundleInfo.getState() == 100) {
      // For a sub unit of a bundle in state 100, skips when that part is already in state 100 or
      // 2. Every remaining case returns true.
      int state = bundleInfo.getBundleByPartId(bundleUnitId).getState();
      if (state == 100 || state == 2) {
        return false;
      }
    }

    return true;
  }

  @Override
  public void onNewBundleDownload(BundleInfo bundleInfo, int bundleUnitId) {
    // A base unit joins the pending list before install. A sub unit is accepted only when its
    // bundle is in state 100; otherwise it is logged and dropped without installing.
    if (bundleUnitId == bundleInfo.getBaseBundleId()) {
      mPendingBundleInfo.add(bundleInfo);
    } else if (bundleInfo.getState() != 100) {
      DynamicLogger.e(TAG, String.format("Base bundle(%s) is not installed when we want to install sub bundle(%d)", bundleInfo, bundleUnitId));
      return;
    }

    // Persists first so the pending entry survives even if the install fails. The install is
    // inactive and uses isSync false, so this call does not wait for the installer.
    syncSp();
    installBundleIfNeed(false, false, bundleInfo, bundleUnitId);
  }

  @Override
  public void rollbackBundleIfNeed(BundleInfo bundleInfo, boolean isForceRollback) {
    // Runs only for offline bundles or when forced. Only the downloader's copy is deleted here.
    if (bundleInfo.getIsOffline() || isForceRollback) {
      DynamicLogger.d(TAG, "rollbackBundle: " + bundleInfo);
      mPendingBundleInfo.remove(bundleInfo);
      mDownloader.deleteBundle(bundleInfo, bundleInfo.getBaseBundleId());

      // This is an identity comparison: the installed bundle is marked offline, not cleared, only
      // when it is the same object. Later checks such as findBestCandidate then drop it.
      if (mInstalledBundleInfo == bundleInfo) {
        mInstalledBundleInfo.markOffline();
      }
      syncSp();
    }
  }

  /**
   * Install success downloaded bundle.
   *
   * @param isSync         Whether we perform install action in the current thread.
   * @param installedBundle The bundle need to install.
   */
  @Override
  public void installBundleIfNeed(boolean isSync, boolean isActive, BundleInfo installedBundle) {
    if (installedBundle != null) {
      // Convenience form that targets the bundle's base unit.
      installBundleIfNeed(isSync, isActive, installedBundle, installedBundle.getBaseBundleId());
    }
  }

  /**
   * The concrete install action for a specific bundle.
   *
   * @param isSync             Whether we perform install action in the current thread.
   * @param isActive           Current installed bundle is active flag
   * @param installedBundle     The bundle need to install.
   */
  @Override
  public void installBundleIfNeed(boolean isSync, boolean isActive, BundleInfo installedBundle, int bundleUnitId) {
    if (installedBundle == null) {
      return;
    }

    // If the base unit is already installed, online and at the same version, there is nothing to
    // do.
    if (installedBundle.compareTo(mInstalledBundleInfo) == 0 && !mInstalledBundleInfo.getIsOffline()
        && bundleUnitId == installedBundle.getBaseBundleId()) {
      return;
    }

    try {
      // Fast path for an active state 101 base bundle that is newer than the installed one, or
      // whose installed bundle is offline. It is promoted directly without running the installer:
      // the old installed files are deleted and the pending list is cleared.
      if (installedBundle.getState() == 101
          && (installedBundle.compareTo(mInstalledBundleInfo) > 0 || mInstalledBundleInfo.getIsOffline())
          && bundleUnitId == installedBundle.getBaseBundleId()
          && isActive) {
        if (mInstalledBundleInfo != null) {
          mInstaller.deleteBundle(mInstalledBundleInfo, installedBundle.getBaseBundleId());
        }
        mInstalledBundleInfo = installedBundle;
        installedBundle.getBaseBundle().updateInstallSuccessState();

        mPendingBundleInfo.clear();

        DynamicLogger.d(TAG, "Prepare pending installed bundle:" + mInstalledBundleInfo);
      } else {
        // The lock and done flag let a synchronous caller wait for the callback. The caller holds
        // the lock while starting the install, so a callback on another thread blocks until
        // lock.wait releases it. A callback run on the same thread re-enters the monitor and sets
        // done first, so the loop never waits.
        final Object lock = new Object();
        final boolean[] done = new boolean[1];
        synchronized (lock) {
          Bundle installedSubBundle = installedBundle.getBundleByPartId(bundleUnitId);

          DynamicLogger.d(TAG, "Prepare to install downloaded bundle:"
              + installedSubBundle.generateBundleName());
          mInstaller.installBundlesFromEntity(installedBundle, bundleUnitId, complete -> {
            synchronized (lock) {
              try {
                if (bundleUnitId == installedBundle.getBaseBundleId()) {
                  // Base unit outcomes: success while active makes the bundle installed and
                  // deletes the old one's files. Success while inactive leaves it pending. Failure
                  // deletes its installed files and removes it from pending.
                  if (complete) {
                    if (isActive) {
                      installedSubBundle.updateInstallSuccessState();
                      if (mInstalledBundleInfo != null) {
                        mInstaller.deleteBundle(mInstalledBundleInfo, bundleUnitId);
                      }
                      mInstalledBundleInfo = installedBundle;
                      mPendingBundleInfo.clear();

                      DynamicLogger.d(TAG, "Downloaded->Installed: " + mInstalledBundleInfo.generateBundleInfoName());
                    } else {
                      installedSubBundle.updateInstallSuccessPendingState();

                      DynamicLogger.d(TAG, "Downloaded->Pending " + installedBundle.generateBundleInfoName());
                    }
                  } else {
                    installedSubBundle.updateInstallFailedState();
                    mInstaller.deleteBundle(installedBundle, bundleUnitId);
                    mPendingBundleInfo.remove(installedBundle);

                    DynamicLogger.d(TAG, "Downloaded->Install Failed " + installedBundle.generateBundleInfoName());
                  }
                } else {
                  if (complete) {
                    installedSubBundle.updateInstallSuccessState();
                    DynamicLogger.d(TAG, "Sub bundle Downloaded->Install success: " + installedSubBundle.generateBundleName());
                  } else {
                    installedSubBundle.updateInstallFailedState();
                    mInstaller.deleteBundle(installedBundle, bundleUnitId);
                    DynamicLogger.d(TAG, "Sub bundle Downloaded->Install Failed: " + installedSubBundle.generateBundleName());
                  }
                }

                // Always delete downloaded file
                mDownloader.deleteBundle(installedBundle, bundleUnitId);
              } catch (Exception ex) {
                DynamicLogger.e(TAG, "installBundlesFromEntity error:", ex);
              } finally {
                // Runs even when the handling above throws, so state is persisted and a
                // synchronous caller is released on every callback path.
                syncSp();
                done[0] = true;
                if (isSync) {
                  lock.notifyAll();
                }
              }
            }
          });

          if (isSync) {
            while (!done[0]) {
              // wait releases the monitor while blocked. An InterruptedException reaches the outer
              // catch and is logged.
              lock.wait();
            }
          }
        }
      }
    } catch (Exception ex) {
      DynamicLogger.e(TAG, "installBundleIfNeed exception: ", ex);
    } finally {
      // Persists again on every exit, including the fast path and exceptions raised before the
      // callback.
      syncSp();
    }
  }
}
