/*
 * A process-wide singleton that keeps one IBdpProcessManager per app type and passes each query on
 * to all of them. Lookups return the first non-null answer and existence checks the first true, in
 * the map's iteration order, which does not follow registration order. Kill requests go to every
 * manager.
 */
package com.bytedance.bdp.appbase.process;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process managers of every app type, asked in turn.
 */
public final class BdpProcessManager {
    private static final BdpProcessManager INSTANCE = new BdpProcessManager();
    /**
     * A concurrent map lets registration and the loops below run on different threads without a
     * ConcurrentModificationException.
     */
    private final Map<Integer, IBdpProcessManager> mManagers = new ConcurrentHashMap<>();

    public static BdpProcessManager getInstance() {
        return INSTANCE;
    }

    public void registerProcessManager(int appType, IBdpProcessManager manager) {
        // A second registration for the same app type replaces the earlier manager.
        mManagers.put(appType, manager);
    }

    /**
     * Returns null when no registered manager has a process for the app.
     */
    public BdpProcessInfo getProcessInfoWithApp(String appId) {
        for (IBdpProcessManager manager : mManagers.values()) {
            BdpProcessInfo info = manager.getProcessInfoWithApp(appId);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    public BdpProcessInfo getProcessInfoWithTag(String tag) {
        for (IBdpProcessManager manager : mManagers.values()) {
            BdpProcessInfo info = manager.getProcessInfoWithTag(tag);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    public boolean checkProcessExist(Context context, int processType) {
        for (IBdpProcessManager manager : mManagers.values()) {
            if (manager.checkProcessExist(context, processType)) {
                return true;
            }
        }
        return false;
    }

    public void killAllProcess(Context context) {
        for (IBdpProcessManager manager : mManagers.values()) {
            manager.killAllProcess(context);
        }
    }

    public boolean killProcessWithApp(Context context, String appId) {
        boolean killed = false;
        for (IBdpProcessManager manager : mManagers.values()) {
            // Because |= does not short-circuit, every manager is asked to kill even after one has
            // succeeded; the result is true if any of them killed a process.
            killed |= manager.killProcessWithApp(context, appId);
        }
        return killed;
    }
}
