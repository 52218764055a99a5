/*
 * Logs JS runtime errors of a mini program as monitor events under one service name, through a
 * single shared instance; both overloads send the same event and differ only in the extra JSON
 * they attach.
 */
package com.tt.miniapp.util

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.inner.InnerService
import com.tt.miniapphost.monitor.AppEventLogger
import org.json.JSONObject

/**
 * Reports errors of the mini program's JS runtime (uncaught script errors, JS context failures) as
 * mp_js_runtime_error monitor events.
 */
class JsRuntimeErrorReporter private constructor() {
    companion object {
        private const val SERVICE = "mp_js_runtime_error"
        private val INSTANCE = JsRuntimeErrorReporter()

        @JvmStatic
        fun getInstance(): JsRuntimeErrorReporter = INSTANCE
    }

    fun report(appContext: BdpAppContext?, error: InnerService.JsRuntimeError) {
        // org.json's put drops a key whose value is null, so absent error fields are left out of
        // the extra data.
        val extra = JSONObject()
            .put("message", error.message)
            .put("stack", error.stack)
            .put("errorType", error.errorType)
            .put("extend", error.extend)
        AppEventLogger.logEvent(appContext, null, null, SERVICE, 1, extra)
    }

    fun report(appContext: BdpAppContext?, message: String?, errorType: String?) {
        AppEventLogger.logEvent(appContext, null, null, SERVICE, 1, JSONObject().put("message", message).put("errorType", errorType))
    }
}
