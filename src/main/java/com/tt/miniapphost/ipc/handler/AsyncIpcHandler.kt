package com.tt.miniapphost.ipc.handler

import android.os.Bundle
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.appbase.process.BdpProcessManager
import com.tt.miniapp.process.bdpipc.mini.MiniAppInnerIpcProvider
import com.tt.miniapphost.process.callback.MiniAppIpcCallbackManager
import com.tt.miniapphost.util.ProcessNameUtils

/**
 * Answers a request that came from another process with a callback id (see ProcessNameUtils.appendIpcCallback):
 * the answer goes to that process's callback, over IPC unless it is this process.
 */
class AsyncIpcHandler(private val processName: String, private val callbackId: Int) {

    /** Sends the answer; finish drops the callback after it (the request is done). */
    @JvmOverloads
    fun handle(data: Bundle?, finish: Boolean = true) {
        val data = data ?: Bundle()
        if (processName == ProcessNameUtils.getCurProcessName(BdpBaseApp.getApplication())) {
            MiniAppIpcCallbackManager.getInstance().handleIpcCallBack(callbackId, data)
            if (finish) MiniAppIpcCallbackManager.getInstance().unregisterIpcCallback(callbackId)
            return
        }
        val info = BdpProcessManager.getInstance().getProcessInfoWithTag(processName) ?: return
        info.bdpIpc.create(MiniAppInnerIpcProvider::class.java).asyncIpcHandler(callbackId, finish, data)
    }
}
