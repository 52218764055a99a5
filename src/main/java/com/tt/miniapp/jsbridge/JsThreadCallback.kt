/*
 * Hooks JsThread calls: setup before its loop, cleanup after, or engine-creation failure.
 */
package com.tt.miniapp.jsbridge

import com.bytedance.bdp.appbase.base.bdptask.BdpHandler
import com.he.jsbinding.JsEngine

interface JsThreadCallback {
    fun setup(jsHandler: BdpHandler, jsEngine: JsEngine)

    fun cleanup()

    fun createJsEngineFailed(e: Throwable)
}
