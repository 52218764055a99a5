/*
 * Holds process-wide static state that init sets, and runs preloads of a path on a background
 * executor. init stores the context, tracing flag and executor, builds a MincorePreloadEngine with
 * the reporter, and then sets the initialized flag. preloadAsync drops requests until that flag is
 * set. Each queued task loads the native io-preload library on first use and calls
 * engine.preloadAll, wrapped in optional trace sections. Every method first calls
 * PatchProxy.proxy, and when that reports isSupported, the method returns the proxy's result
 * instead of running its own body.
 */
package com.bytedance.common.io_preload;

import android.content.Context;
import android.os.Trace;

import com.bytedance.common.io_preload.mincore.MincorePreloadEngine;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public class IoPreloader {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static PreloadEngine engine;
    private static ExecutorService executor;
    /**
     * Set only at the end of init, after executor and engine are assigned, so a preloadAsync call
     * that reads true finds both fields filled.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Exposed through getContext, which MincorePreloadEngine uses to find the files directory for
     * its record files.
     */
    private static Context context;

    private static boolean tracingEnabled = false;

    private static boolean nativeLoaded = false;

    public static Context getContext() {
        return context;
    }

    /**
     * The nativeLoaded flag makes later calls skip System.loadLibrary, so only the first queued
     * task pays the load cost.
     */
    private static void loadNativeLibrary() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 18904).isSupported) {
            return;
        }
        if (nativeLoaded) {
            return;
        }
        System.loadLibrary("io-preload");
        nativeLoaded = true;
    }

    /**
     * One worker thread named io_preload, so queued preloads run one at a time in the order they
     * were submitted.
     */
    private static ExecutorService createExecutor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 18913);
        if (proxy.isSupported) {
            return (ExecutorService) proxy.result;
        }
        return Executors.newFixedThreadPool(1, new ThreadFactory() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Thread newThread(Runnable r) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 18902);
                if (proxy.isSupported) {
                    return (Thread) proxy.result;
                }
                Thread t = new Thread(r);
                t.setName("io_preload");
                return t;
            }
        });
    }

    /**
     * Must pair with beginTrace on the same thread, because Trace sections nest per thread; both
     * are no-ops when tracing is off.
     */
    private static void endTrace() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 18910).isSupported) {
            return;
        }
        if (!tracingEnabled) {
            return;
        }
        Trace.endSection();
    }

    private static void beginTrace(String name) {
        if (PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true, 18909).isSupported) {
            return;
        }
        if (!tracingEnabled) {
            return;
        }
        Trace.beginSection(name);
    }

    /**
     * Returns at once without queuing anything if init has not completed with a non-null context;
     * the path reaches engine.preloadAll unchanged on the executor thread.
     */
    public static void preloadAsync(final String path) {
        if (PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 18912).isSupported) {
            return;
        }
        if (!initialized.get()){
            return;
        }
        executor.execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18901).isSupported) {
                    return;
                }
                beginTrace("IO_PreloadAll");
                // Loaded before the engine call because preloadAll ends in a native method.
                loadNativeLibrary();
                engine.preloadAll(path);
                endTrace();
            }
        });
    }

    /**
     * Same as the four-argument init, but it supplies a fresh single-thread executor from
     * createExecutor.
     */
    public static void init(Context context,
                            boolean tracingEnabled,
                            PreloadReporter reporter) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(tracingEnabled ? (byte) 1 : (byte) 0), reporter}, null, changeQuickRedirect, true, 18907).isSupported) {
            return;
        }
        init(context, tracingEnabled, createExecutor(), reporter);
    }

    public static void init(Context context,
                            boolean tracingEnabled,
                            ExecutorService executor,
                            PreloadReporter reporter) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(tracingEnabled ? (byte) 1 : (byte) 0), executor, reporter}, null, changeQuickRedirect, true, 18903).isSupported) {
            return;
        }
        // A null context leaves every field unset and initialized false, so later preloadAsync
        // calls are ignored.
        if (context == null) {
            return;
        }
        IoPreloader.context = context;
        IoPreloader.tracingEnabled = tracingEnabled;
        IoPreloader.executor = executor;
        engine = new MincorePreloadEngine();
        // The engine stores the reporter in a static field, so a later init call replaces the
        // reporter seen by every engine instance.
        engine.setReporter(reporter);
        initialized.set(true);
    }
}
