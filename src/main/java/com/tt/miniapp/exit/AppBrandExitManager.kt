package com.tt.miniapp.exit

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.jsbridge.JsRuntimeService
import org.json.JSONObject

/**
 * Asks the mini program before it exits: the "onBeforeClose" event goes to its JS, which answers through the
 * onBeforeCloseReturnSync API ([onBeforeExitReturn]); the exit held back runs only when the JS lets it close.
 */
class AppBrandExitManager(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    private var pendingExit: Runnable? = null

    fun onBeforeExit(exitType: Int, exit: Runnable) {
        pendingExit = exit
        appContext.getService(JsRuntimeService::class.java).jsBridge
            ?.sendMsgToJsCore("onBeforeClose", JSONObject().put("exitType", exitType).toString())
            ?: onBeforeExitReturn(true)
    }

    fun onBeforeExitReturn(isClosed: Boolean) {
        val exit = pendingExit
        pendingExit = null
        if (isClosed) exit?.run()
    }
}
