package com.tt.miniapphost.ipc.callback;

import android.os.Bundle;
import android.util.SparseArray;

/**
 * Callbacks waiting for answers that come back over IPC (asyncIpcHandler): each is registered under an id the
 * other process echoes; one-shot callbacks are dropped after their answer.
 */
public class IpcCallbackManager {
    public interface IpcCallback {
        void onIpcCallback(Bundle data);
    }

    private static final IpcCallbackManager INST = new IpcCallbackManager();
    private final SparseArray<IpcCallback> mCallbacks = new SparseArray<>();
    private int mNextId = 1;

    public static IpcCallbackManager getInst() {
        return INST;
    }

    public synchronized int registerIpcCallback(IpcCallback callback) {
        int id = mNextId++;
        mCallbacks.put(id, callback);
        return id;
    }

    public synchronized void unregisterIpcCallback(int callbackId) {
        mCallbacks.remove(callbackId);
    }

    public void handleIpcCallBack(int callbackId, Bundle data) {
        IpcCallback callback;
        synchronized (this) {
            callback = mCallbacks.get(callbackId);
        }
        if (callback != null) {
            callback.onIpcCallback(data);
        }
    }
}
