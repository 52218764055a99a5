/*
 * Performs the video engine's data loader setup once per process. The first caller takes the class
 * lock, points the loader at the app's temp directory, sets the cache size and starts the loader.
 * It then records in isSupportMdl whether this worked. The attempt is marked done even on failure,
 * so later calls only return the recorded flag.
 */
package com.tt.miniapp.video.player;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.TTVideoEngine;
import com.tt.miniapp.base.path.PathUtil;

import java.io.File;

public class TTPlayerInitializer {
    private static final String TAG = "video_TTPlayerInitializer";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read both before and inside the class lock, so only one thread performs the setup while
     * later callers skip the lock entirely.
     */
    private static boolean hasInitCache = false;
    private static volatile boolean isSupportMdl;

    public TTPlayerInitializer() {
    }

    public static boolean isSupportMdl() {
        return isSupportMdl;
    }

    /**
     * Returns true when the data loader is running; it never throws, because setup errors are
     * logged and turned into false.
     */
    public static boolean ensureCacheEnvironment(BdpAppContext context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 77742);
        if (result.isSupported) {
            return (Boolean)result.result;
        } else if (!hasInitCache) {
            synchronized(TTPlayerInitializer.class) {
                // A second check is needed because another thread may have finished setup while
                // this one waited for the lock.
                if (hasInitCache) {
                    return isSupportMdl();
                } else {
                    try {
                        File tempDir = PathUtil.getTempDir(context.getApplicationContext());
                        // 500 MB data loader cache in the temp directory
                        TTVideoEngine.setIntValue(1, 500*1024*1024);
                        // Both configuration values are set before startDataLoader, so the loader
                        // starts with the cache directory and size already applied.
                        TTVideoEngine.setStringValue(0, tempDir.getAbsolutePath());
                        TTVideoEngine.startDataLoader(context.getApplicationContext());
                        isSupportMdl = true;
                    } catch (Throwable e) {
                        BdpLogger.e(TAG, e);
                        isSupportMdl = false;
                        return false;
                    } finally {
                        // This finally block also runs on the failure path, so a failed start is
                        // never retried and later calls keep returning false.
                        hasInitCache = true;
                    }

                }
                return true;
            }
        } else {
            return isSupportMdl();
        }
    }
}
