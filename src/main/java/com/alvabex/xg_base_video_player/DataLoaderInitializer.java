/*
 * Configures and starts the engine's shared media data loader, and does nothing when it is already
 * running. It registers an internal cache folder and an external download folder, installs a
 * listener whose only active hook supplies HTTP headers, and calls startDataLoader last, after
 * every setting has been made.
 */
package com.alvabex.xg_base_video_player;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.TTVideoEngine;

import java.io.File;

public class DataLoaderInitializer implements LoaderInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 初始化媒体数据加载器，已在运行时直接返回
     */
    @Override
    public void initDataLoader(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 45074).isSupported) {
            return;
        }
        if (TTVideoEngine.dataLoaderIsRunning()) {
            return;
        }

        File externalCacheFolder = new File(context.getCacheDir() + File.separator + "xg_flutter_video_cache");
        if (!externalCacheFolder.exists()) {
            externalCacheFolder.mkdir();
        }
        TTVideoEngine.setStringValue(0,
                externalCacheFolder.getAbsolutePath());

        File appCacheFolder = new File(context.getExternalFilesDir(null) + File.separator + "xg_flutter_video_download");
        // Unlike the cache folder, the download folder is registered only when it already exists
        // or mkdir succeeds.
        if (appCacheFolder.exists() || appCacheFolder.mkdir()) {
            TTVideoEngine.setStringValue(111,
                    appCacheFolder.getAbsolutePath());
        }

        TTVideoEngine.setIntValue(1117,
                1);


        TTVideoEngine.setDataLoaderListener(new NoOpDataLoaderListener());

        // Startup exceptions are caught and printed, so this method always returns normally and
        // gives its caller no signal that startup failed.
        try {
            TTVideoEngine.startDataLoader(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
