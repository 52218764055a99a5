package com.tt.miniapphost.process.callback

import com.tt.miniapphost.ipc.callback.IpcCallbackManager

/**
 * A callback for a request handed to another process (processName: where it is handled, e.g. "hostProcess"),
 * answered over IPC (onIpcCallback) or failed when the IPC can't connect.
 */
abstract class HostProcessBridge(val processName: String) : IpcCallbackManager.IpcCallback {
    abstract fun onIpcConnectError()
}
