package com.tt.miniapphost.process.callback

import com.tt.miniapphost.ipc.callback.IpcCallbackManager

/**
 * A callback for a request handed to another process (processName: where it is handled, e.g. "hostProcess"),
 * answered over IPC (onIpcCallback) or failed when the IPC can't connect. It listens, under the id it was
 * registered with, until finishListenIpcCallback.
 */
abstract class HostProcessBridge(val processName: String) : IpcCallbackManager.IpcCallback {
    @Volatile
    var callbackId: Int = -1
        internal set

    abstract fun onIpcConnectError()

    /** Stops listening: later answers to this request are dropped. */
    fun finishListenIpcCallback() {
        val id = callbackId
        if (id >= 0) MiniAppIpcCallbackManager.getInstance().unregisterIpcCallback(id)
        callbackId = -1
    }
}
