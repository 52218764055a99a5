/*
 * Lazily creates and starts one named HandlerThread per kind of location work, and hands callers
 * its Looper so they can build Handlers that run on that thread. Each getter creates its thread on
 * the first call and returns the same thread's looper afterwards. The fields are static, so all
 * callers in the process share these threads. postWorkRunner adds one shared Handler on the config
 * worker's looper and queues runnables to it.
 */
package com.bytedance.bdlocation.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class LocationThreadUtils {

    private static HandlerThread sConfigWorker;
    private static HandlerThread sConnectWorker;
    private static HandlerThread sGnssWorker;
    private static HandlerThread sNetworkCollectWorker;
    private static HandlerThread sPollUploadWorker;
    private static HandlerThread sScheduleWorker;
    private static HandlerThread sBleScanWorker;
    private static HandlerThread sShakeScanWorker;
    /**
     * Created on the first postWorkRunner call and bound to the config worker's looper; every
     * later post goes through this same handler.
     */
    private static Handler sWorkerHandler;

    private LocationThreadUtils() {

    }

    public static Looper getConfigWorker() {
        if (sConfigWorker == null) {
            sConfigWorker = new HandlerThread("LocationConfigWorker");
            sConfigWorker.start();
        }
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so
        // callers get a usable Looper right after the first start.
        return sConfigWorker.getLooper();
    }

    public static Looper getConnectWorker() {
        if (sConnectWorker == null) {
            sConnectWorker = new HandlerThread("LocationConnectWorker");
            sConnectWorker.start();
        }
        return sConnectWorker.getLooper();
    }

    public static Looper getGnssWorker() {
        if (sGnssWorker == null) {
            sGnssWorker = new HandlerThread("LocationGnssWorker");
            sGnssWorker.start();
        }
        return sGnssWorker.getLooper();
    }

    public static Looper getNetworkCollectWorker() {
        if (sNetworkCollectWorker == null) {
            sNetworkCollectWorker = new HandlerThread("LocationNetworkCollectWorker");
            sNetworkCollectWorker.start();
        }
        return sNetworkCollectWorker.getLooper();
    }

    public static Looper getPollUploadWorker() {
        if (sPollUploadWorker == null) {
            sPollUploadWorker = new HandlerThread("LocationPollUploadWorker");
            sPollUploadWorker.start();
        }
        return sPollUploadWorker.getLooper();
    }

    public static Looper getScheduleWorker() {
        if (sScheduleWorker == null) {
            sScheduleWorker = new HandlerThread("LocationScheduleWorker");
            sScheduleWorker.start();
        }
        return sScheduleWorker.getLooper();
    }

    /**
     * Creates and returns the thread named BleScanWorker, held in sBleScanWorker.
     */
    public static Looper getShakeBleScanWorker() {
        if (sBleScanWorker == null) {
            sBleScanWorker = new HandlerThread("BleScanWorker");
            sBleScanWorker.start();
        }
        return sBleScanWorker.getLooper();
    }

    /**
     * Creates and returns the thread named ShakeScanWorker, held in sShakeScanWorker.
     */
    public static Looper getShakeScanTaskWorker() {
        if (sShakeScanWorker == null) {
            sShakeScanWorker = new HandlerThread("ShakeScanWorker");
            sShakeScanWorker.start();
        }
        return sShakeScanWorker.getLooper();
    }

    public static void postWorkRunner(Runnable runnable) {
        if (sWorkerHandler == null) {
            // Reusing the config worker means posted runnables run one at a time, in post order,
            // interleaved with any other messages queued on that looper.
            sWorkerHandler = new Handler(getConfigWorker());
        }
        // post only enqueues the runnable, so this returns before it runs.
        sWorkerHandler.post(runnable);
    }

}
