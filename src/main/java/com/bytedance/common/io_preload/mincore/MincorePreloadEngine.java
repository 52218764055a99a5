/*
 * Implements PreloadEngine by passing file paths to native methods. preloadAll hands an existing
 * target path straight to native code. preload instead looks up a record file kept for that path
 * and preloads from the record. collect creates an empty record file and asks native code to fill
 * it from the target, then signals success or failure through the callback. Record files mirror
 * the target path beneath the app's files directory; for example, target /data/x/lib.so maps to
 * <filesDir>/io_preload/data/x/lib.so.
 */
package com.bytedance.common.io_preload.mincore;

import android.util.Log;

import com.bytedance.common.io_preload.IoPreloader;
import com.bytedance.common.io_preload.PreloadCallback;
import com.bytedance.common.io_preload.PreloadEngine;
import com.bytedance.common.io_preload.PreloadReporter;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class MincorePreloadEngine implements PreloadEngine {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cached on first use; building it calls IoPreloader.getContext, so init must already have
     * stored a non-null context.
     */
    private static String sCollectParentPath;
    private static PreloadReporter sReporter;

    private final static String DEFAULT_MINCORE_RECORD_FILE_PARENT = "/io_preload/";

    /**
     * new File(parent, child) joins the two parts even when child is absolute, which is what lets
     * a full target path be nested under this directory.
     */
    private String getCollectParentPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18915);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (sCollectParentPath == null) {
            sCollectParentPath = new File(IoPreloader.getContext().getFilesDir(),
                    DEFAULT_MINCORE_RECORD_FILE_PARENT).getAbsolutePath();
        }
        return sCollectParentPath;
    }

    @Override
    public void setReporter(PreloadReporter reporter) {
        sReporter = reporter;
    }

    /**
     * Returns silently when either the target or its record file is missing; native code receives
     * the record path, not the target.
     */
    public void preload(final String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 18916).isSupported) {
            return;
        }
        //check path files exists
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        //check record files exists
        File recordFile = null;
        try {
            File collectParent = new File(getCollectParentPath());
            recordFile = new File(collectParent, path);
        } catch (Throwable th) {

        }
        if (recordFile != null && recordFile.exists()) {
            nativePreload(recordFile.getAbsolutePath());
        }
    }

    @Override
    public void preloadAll(final String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 18917).isSupported) {
            return;
        }
        //check path files exists
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        nativePreloadAll(path);
    }

    /**
     * Drops the report when no reporter is set or errorCode is negative, so only zero and positive
     * codes reach reportError.
     */
    private static void report(int errorCode, String info) {
        if (PatchProxy.proxy(new Object[]{new Integer(errorCode), info}, null, changeQuickRedirect, true, 18918).isSupported) {
            return;
        }
        PreloadReporter reporter = sReporter;
        if (reporter == null) {
            return;
        }
        if (errorCode < 0) {
            return;
        }
        reporter.reportError(errorCode, info);
    }

    /**
     * Overwrites any earlier record for the path; callback must be non-null because every branch
     * invokes it.
     */
    public void collect(String path, PreloadCallback callback) {
        if (PatchProxy.proxy(new Object[]{path, callback}, this, changeQuickRedirect, false, 18919).isSupported) {
            return;
        }
        File recordFile = null;
        try {
            File collectParent = new File(getCollectParentPath());
            recordFile = new File(collectParent, path);

            //ensure parent files exists
            File parentFile = recordFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            //ensure create record files
            if (recordFile.exists()) {
                // Deleting and then creating the file leaves nativeCollect with an empty record
                // file to write into.
                recordFile.delete();
            }
            recordFile.createNewFile();
        } catch (Throwable th) {
            // Only logs the failure; if recordFile was assigned before the exception,
            // nativeCollect is still attempted below.
            Log.i("IOPrefetchJava", "create file failed: " + th.getLocalizedMessage());
        }
        if (recordFile != null) {
            // Receives both the target path and the record path; its boolean result chooses
            // onSuccess or onFailure.
            boolean success = nativeCollect(path, recordFile.getAbsolutePath());
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        } else {
            callback.onFailure();
        }
    }

    /**
     * Bound to a native library at load time; IoPreloader loads io-preload before its tasks call
     * preloadAll.
     */
    static private native void nativePreload(String path);

    static private native void nativePreloadAll(String path);

    static private native boolean nativeCollect(String libPath, String recordPath);
}
