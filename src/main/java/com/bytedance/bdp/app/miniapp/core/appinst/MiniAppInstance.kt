/*
 * Wraps a mini app launch as a host-side app instance built from its schema info. Only the
 * synchronous command path does anything: it routes a kill or an anchor-button refresh by the
 * schema's appId. Event listeners, async commands and finish are accepted and ignored.
 */
package com.bytedance.bdp.app.miniapp.core.appinst

import android.os.Bundle

import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.bdp.bdpbase.core.AbsBdpAppInstance
import com.bytedance.bdp.bdpbase.core.BdpAppInstanceEventListener
import com.bytedance.bdp.bdpbase.core.BdpResultListener
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.process.bridge.InnerMiniAppProcessBridge

open class MiniAppInstance(val launchId: String, val schemeInfo: SchemaInfo, param: BdpStartUpParam?) : AbsBdpAppInstance(schemeInfo.toSchema(), param) {

    companion object {
        const val TAG = "MiniAppInstance"
    }

    override fun addEventListener(event: String, listener: BdpAppInstanceEventListener) {

    }

    /**
     * Both recognized commands act on schemeInfo.appId and ignore params. Any other or null
     * command does nothing, and the result is null in every case.
     */
    override fun executeCommand(command: String?, params: Bundle?): Bundle? {
        if (command == "kill_miniapp") {
            MiniAppContextManager.killApp(schemeInfo.appId)
        } else if (command == "update_anchor_btn_state") {
            InnerMiniAppProcessBridge.notifyAllMiniAppUpdateAnchorBtnState(schemeInfo.appId)
        }
        return null
    }

    override fun executeCommandAsync(command: String?, params: Bundle?, listener: BdpResultListener<Bundle>?) {

    }

    override fun finish() {

    }
}
