/*
 * Answers device-id and install-id requests right away when CallArguments already holds a
 * non-empty value. Otherwise it registers a listener that completes the request once an id
 * arrives. pendingCallbacks maps each waiting Result to its listener. deliverResult answers only
 * while the Result is still in that map and then removes it, so each Result is completed once even
 * if several listener events fire. Replies are posted to the main thread.
 */
package com.android.plugin.applog;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.deviceregister.CallArguments;

import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;

class DeviceIdHelper {

    /**
     * Accessed only under the class lock: through the synchronized block in the fetch methods and
     * through the static synchronized deliverResult.
     */
    private static final HashMap<Result, CallArguments.IdListener> pendingCallbacks = new HashMap<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static void fetchDeviceId(Result result) {
        String deviceId = CallArguments.getDeviceId();
        if (deviceId != null && !deviceId.isEmpty()) {
            result.success(deviceId);
            return;
        }
        // register a callback and wait
        CallArguments.IdListener callback = new CallArguments.IdListener() {
            @Override
            public void onUpdated(boolean onlyBd) {
                String id = CallArguments.getDeviceId();
                if (id != null && !id.isEmpty()) {
                    deliverResult(id, result);
                }
            }

            @Override
            public void onIdsReceived(String deviceId, String installId) {
                deliverResult(deviceId, result);
            }

            @Override
            public void onRefreshed(boolean onlyBd, boolean registered) {
                String id = CallArguments.getDeviceId();
                if (id != null && !id.isEmpty()) {
                    deliverResult(id, result);
                }
            }
        };
        // hold reference for later clean
        synchronized (DeviceIdHelper.class) {
            // Stored before the listener is added, so an event that fires right after registration
            // finds the entry; otherwise deliverResult would return early and the request would
            // never complete.
            pendingCallbacks.put(result, callback);
        }
        // register the callback
        CallArguments.addListener(callback);
    }

    static void fetchInstallId(Result result) {
        String installId = CallArguments.getInstallId();
        if (installId != null && !installId.isEmpty()) {
            result.success(installId);
            return;
        }
        // register a callback and wait
        CallArguments.IdListener callback = new CallArguments.IdListener() {
            @Override
            public void onUpdated(boolean onlyBd) {
                String id = CallArguments.getInstallId();
                if (id != null && !id.isEmpty()) {
                    deliverResult(id, result);
                }
            }

            @Override
            public void onIdsReceived(String deviceId, String installId) {
                // The install id comes from the second argument.
                deliverResult(installId, result);
            }

            @Override
            public void onRefreshed(boolean onlyBd, boolean registered) {
                String id = CallArguments.getInstallId();
                if (id != null && !id.isEmpty()) {
                    deliverResult(id, result);
                }
            }
        };
        // hold reference for later clean
        synchronized (DeviceIdHelper.class) {
            pendingCallbacks.put(result, callback);
        }
        // register the callback
        CallArguments.addListener(callback);
    }

    private static synchronized void deliverResult(final String deviceId, final Result result) {
        // remove callback from holder since we will accept only one callback
        final HashMap<Result, CallArguments.IdListener> callbackMap = pendingCallbacks;
        // Later events for a Result that was already answered, or was never stored, are ignored.
        if (!callbackMap.containsKey(result)) {
            return;
        }
        // method channels should be called from the platform's main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                result.success(deviceId);
            }
        });
        // Removal happens under the same lock as the check above, so a second event cannot post a
        // second reply.
        callbackMap.remove(result);
    }
}
