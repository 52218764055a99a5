/*
 * Fans a location result or error out to every registered LocationListener. onLocationChanged and
 * onError check whether they run on the main looper's thread: if so, they notify listeners at
 * once, otherwise they post a task to executors.mainThread() that calls a dispatch method running
 * the same notify loop. Listeners live in a CopyOnWriteArrayList, so each notify loop walks a
 * snapshot taken when it starts, and adding, removing or clearing during a loop does not disturb
 * it. Every method except the constructor first asks PatchProxy and returns early when the proxy
 * reports the call as supported.
 */
package com.bytedance.location.listener;

import android.os.Looper;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.exception.BDLocationException;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.thread.AppExecutors;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.location.LocationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationListenerWrapper {

    public static ChangeQuickRedirect patchRedirect;
    private AppExecutors executors;
    /**
     * Each iteration sees a snapshot, so changes made while listeners are being notified take
     * effect only from the next event.
     */
    private List<LocationListener> listeners = new CopyOnWriteArrayList<>();

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4752).isSupported) {
            return;
        }
        // Drops every listener; a task already posted still runs but finds an empty list when it
        // iterates.
        this.listeners.clear();
    }

    private boolean isMainThread() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4754);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Compares the calling thread with the main Looper's thread; any other thread is treated
        // as a background thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return true;
        }
        return false;
    }

    public LocationListenerWrapper(AppExecutors appExecutors) {
        this.executors = appExecutors;
    }

    private void dispatchLocationOnMain(BDLocation bDLocation) {
        if (PatchProxy.proxy(new Object[]{bDLocation}, this, patchRedirect, false, 4753).isSupported) {
            return;
        }
        // Target of the posted task; it ends in the same loop that direct main-thread calls use.
        notifyLocationChanged(bDLocation);
    }

    public void removeListener(LocationListener locationListener) {
        if (PatchProxy.proxy(new Object[]{locationListener}, this, patchRedirect, false, 4751).isSupported) {
            return;
        }
        // Removes the first equal entry; an unknown listener leaves the list unchanged.
        this.listeners.remove(locationListener);
    }

    private void notifyLocationChanged(BDLocation bDLocation) {
        if (PatchProxy.proxy(new Object[]{bDLocation}, this, patchRedirect, false, 4760).isSupported) {
            return;
        }
        Logger.i("ByteLocationListenerWrapper: handleLocationChanged() is executed.");
        // Listeners are called in the order they were added. An exception from one propagates out
        // of the loop and the remaining listeners are not called.
        for (LocationListener onLocationChanged : this.listeners) {
            onLocationChanged.onLocationChanged(bDLocation);
        }
    }

    private void dispatchErrorOnMain(BDLocationException bDLocationException) {
        if (PatchProxy.proxy(new Object[]{bDLocationException}, this, patchRedirect, false, 4757).isSupported) {
            return;
        }
        notifyLocationFailed(bDLocationException);
    }

    public void addListener(LocationListener locationListener) {
        if (PatchProxy.proxy(new Object[]{locationListener}, this, patchRedirect, false, 4759).isSupported) {
            return;
        }
        // Equal listeners are stored once, so adding the same listener twice still yields a single
        // callback per event.
        if (!this.listeners.contains(locationListener)) {
            this.listeners.add(locationListener);
        }
    }

    private void notifyLocationFailed(BDLocationException bDLocationException) {
        if (PatchProxy.proxy(new Object[]{bDLocationException}, this, patchRedirect, false, 4756).isSupported) {
            return;
        }
        Logger.i("ByteLocationListenerWrapper: handleLocationFailed()!");
        for (LocationListener onError : this.listeners) {
            onError.onError(bDLocationException);
        }
    }

    public void onLocationChanged(BDLocation bDLocation) {
        if (PatchProxy.proxy(new Object[]{bDLocation}, this, patchRedirect, false, 4758).isSupported) {
            return;
        }
        if (isMainThread()) {
            notifyLocationChanged(bDLocation);
        } else {
            LocationListenerWrapper wrapper = this;
            // Delivery is asynchronous here: the caller returns before listeners run, and a
            // listener removed before the task runs is not notified.
            this.executors.mainThread().execute(() -> wrapper.dispatchLocationOnMain(bDLocation));
        }
    }

    public void onError(BDLocationException bDLocationException) {
        if (PatchProxy.proxy(new Object[]{bDLocationException}, this, patchRedirect, false, 4755).isSupported) {
            return;
        }
        if (isMainThread()) {
            notifyLocationFailed(bDLocationException);
        } else {
            LocationListenerWrapper wrapper = this;
            // Same hand-off as for locations, ending in notifyLocationFailed on the executor's
            // thread.
            this.executors.mainThread().execute(() -> wrapper.dispatchErrorOnMain(bDLocationException));
        }
    }
}
