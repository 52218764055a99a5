/*
 * Finds the "favorite_guide" offline resource module on disk and caches the files inside it: a
 * Lottie animation JSON, its images folder and a shadow PNG. checkFiles is the entry point. If the
 * module's MD5 is already recorded, it resolves the paths at once and reports ready. Otherwise it
 * starts a single background load and reports not ready, and the load's availability callback
 * resolves the paths later. A flag and the cached File fields are shared across threads under a
 * lock on the module-name constant.
 */
package com.tt.miniapp.favorite;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.offlinezip.OfflineZipManager;
import com.tt.miniapp.offlinezip.OnOfflineResourceCheckAvailableListener;
import com.tt.miniapphost.util.HostAppHelper;

import java.io.File;

public class FavorOfflineResUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String OFFLINE_MODULE = "favorite_guide";
    private static final String OFFLINE_ANIM_FILE = "lottie_replay_guide.json";
    private static final String OFFLINE_ANIM_IMAGE_PATH = "images";
    private static final String OFFLINE_SHADOW_FILE = "shadow.png";
    private static final String TAG = "FavoriteOfflineResUtil";

    /**
     * These cache fields stay null until initPath resolves them, and each of them also stays null
     * if its file is missing, so the getters can return null.
     */
    private static volatile File sResDir;
    private static volatile File sAnimFile;
    private static volatile File sAnimImagePath;
    private static volatile File sShadowFile;
    /**
     * True from the moment a background load starts until its onAvailable callback runs. It stops
     * callers that arrive meanwhile from starting a second load.
     */
    private static volatile boolean sIsLoadingOfflineRes;

    public static File getAnimFile() {
        return sAnimFile;
    }

    public static File getAnimImagePath() {
        return sAnimImagePath;
    }

    public static File getShadowFile() {
        return sShadowFile;
    }

    /**
     * Returns true only when the module is already known and its paths were resolved
     * synchronously. On false, a caller must call again later to see the files.
     */
    public static boolean checkFiles(final Context hostCtx) {
        // When the hotfix proxy reports isSupported, its result is returned instead of running the
        // body below; the same pattern opens every method here.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hostCtx}, null, changeQuickRedirect, true, 72971);
        boolean ready = true;
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // A non-empty MD5 from the manager is taken to mean the module is already present, so the
        // paths are resolved now without loading anything.
        if (!TextUtils.isEmpty(OfflineZipManager.INSTANCE.getSpecifiedOfflineModuleMd5(hostCtx, OFFLINE_MODULE))) {
            BdpLogger.d(TAG, "Don't need preload favor offline res");
            initPath(hostCtx);
        } else {
            // This locks the same string constant that onAvailable and initPath lock, so the flag
            // and the path fields change under one monitor.
            synchronized (OFFLINE_MODULE) {
                if (!sIsLoadingOfflineRes) {
                    sIsLoadingOfflineRes = true;
                    BdpLogger.i(TAG, "Loading offline res now");
                    // Load the offline module in the background; paths are resolved once it becomes available
                    BdpPool.execute(BdpTask.TaskType.IO, new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72968).isSupported) {
                                return;
                            }
                            OfflineZipManager.INSTANCE.loadOfflineResource(hostCtx, FavorOfflineResUtil.OFFLINE_MODULE, new OnOfflineResourceCheckAvailableListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onAvailable() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72967).isSupported) {
                                        return;
                                    }
                                    synchronized (FavorOfflineResUtil.OFFLINE_MODULE) {
                                        // Clearing the flag before initPath lets one load trigger
                                        // path setup only once, and a later checkFiles may then
                                        // start a new load.
                                        if (FavorOfflineResUtil.sIsLoadingOfflineRes) {
                                            FavorOfflineResUtil.sIsLoadingOfflineRes = false;
                                            FavorOfflineResUtil.initPath(hostCtx);
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else {
                    BdpLogger.w(TAG, "Load offline res repeat");
                }
                // Both the first caller and any repeat caller get false, because the load finishes
                // asynchronously.
                ready = false;
            }
        }
        return ready;
    }

    private static void initPath(Context context) {
        // This is double-checked on the volatile sResDir. sResDir is set only when the directory
        // exists and is readable, so a missing directory leaves it null and is retried on the next
        // call.
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 72969).isSupported && sResDir == null) {
            synchronized (OFFLINE_MODULE) {
                if (sResDir == null) {
                    File dir = new File(HostAppHelper.getBaseDir(context), OFFLINE_MODULE);
                    if (dir.exists() && dir.canRead()) {
                        sResDir = dir;
                        File file = new File(sResDir, OFFLINE_ANIM_FILE);
                        // Each file is cached only if it exists. The presence of one file says
                        // nothing about the others.
                        if (file.exists()) {
                            sAnimFile = file;
                        }
                        File file2 = new File(sResDir, OFFLINE_ANIM_IMAGE_PATH);
                        if (file2.exists()) {
                            sAnimImagePath = file2;
                        }
                        File file3 = new File(sResDir, OFFLINE_SHADOW_FILE);
                        if (file3.exists()) {
                            sShadowFile = file3;
                        }
                    }
                }
            }
        }
    }
}
