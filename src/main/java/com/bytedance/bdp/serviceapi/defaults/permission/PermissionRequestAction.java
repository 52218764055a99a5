package com.bytedance.bdp.serviceapi.defaults.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the results of one permission request: once every registered permission has an
 * answer it calls onGranted when all were granted, else onDenied with the refused ones (at the
 * first refusal when shouldInvokeImmediatelyWhenDenied says so).
 */
public abstract class PermissionRequestAction {
    private final Set<String> pending = new LinkedHashSet<>();
    private final List<BdpPermissionResult> denied = new ArrayList<>();
    private boolean finished;
    private final Handler resultHandler;

    public PermissionRequestAction() {
        this(null);
    }

    /**
     * @param resultHandler the handler onGranted and onDenied run on; null runs them on the thread
     *                      reporting the last result
     */
    public PermissionRequestAction(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    private void deliver(Runnable result) {
        if (resultHandler == null || resultHandler.getLooper() == Looper.myLooper()) {
            result.run();
        } else {
            resultHandler.post(result);
        }
    }

    public synchronized void registerPermissions(Collection<String> permissions) {
        pending.addAll(permissions);
    }

    /** Takes one permission's answer; true once this action has reported and is done. */
    public synchronized boolean onResult(String permission, BdpPermissionResult.ResultType resultType, boolean deniedAndNeverAsk) {
        if (finished) {
            return true;
        }
        // Another request's permission: this action did not ask for it.
        if (!pending.remove(permission)) {
            return false;
        }
        if (resultType != BdpPermissionResult.ResultType.GRANTED) {
            denied.add(new BdpPermissionResult(resultType, permission, deniedAndNeverAsk));
            if (shouldInvokeImmediatelyWhenDenied()) {
                finished = true;
                final List<BdpPermissionResult> deniedResults = new ArrayList<>(denied);
                deliver(() -> onDenied(deniedResults));
                return true;
            }
        }
        if (!pending.isEmpty()) {
            return false;
        }
        finished = true;
        if (denied.isEmpty()) {
            deliver(this::onGranted);
        } else {
            final List<BdpPermissionResult> deniedResults = new ArrayList<>(denied);
            deliver(() -> onDenied(deniedResults));
        }
        return true;
    }

    /** Takes a system grant result (PackageManager.PERMISSION_*). */
    public boolean onResult(String permission, int grantResult, boolean deniedAndNeverAsk) {
        return onResult(permission, grantResult == PackageManager.PERMISSION_GRANTED
                ? BdpPermissionResult.ResultType.GRANTED : BdpPermissionResult.ResultType.DENIED, deniedAndNeverAsk);
    }

    public boolean shouldInvokeImmediatelyWhenDenied() {
        return false;
    }

    public abstract void onGranted();

    public abstract void onDenied(List<BdpPermissionResult> deniedResults);
}
