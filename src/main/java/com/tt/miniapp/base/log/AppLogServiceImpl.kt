/*
 * Forwards the app service's debug, error, info and warning log calls to BdpLogger with the same
 * tag and message. Each method first asks PatchProxy with its own arguments and skips logging when
 * the returned result reports isSupported; onDestroy does nothing.
 */
package com.tt.miniapp.base.log

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.log.AppLogService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AppLogServiceImpl(context: BdpAppContext) : AppLogService(context) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun logD(tag: String, msg: String) {
        // The hotfix check comes before any logging, so a supported patch result fully replaces
        // the call; the other three methods follow the same pattern.
        if (PatchProxy.proxy(arrayOf(tag, msg), this, changeQuickRedirect, false, 69948).isSupported) {
            return
        }
        BdpLogger.d(tag, msg)
    }

    override fun logE(tag: String, msg: String) {
        if (PatchProxy.proxy(arrayOf(tag, msg), this, changeQuickRedirect, false, 69951).isSupported) {
            return
        }
        BdpLogger.e(tag, msg)
    }

    override fun logI(tag: String, msg: String) {
        if (PatchProxy.proxy(arrayOf(tag, msg), this, changeQuickRedirect, false, 69950).isSupported) {
            return
        }
        BdpLogger.i(tag, msg)
    }

    override fun logW(tag: String, msg: String) {
        if (PatchProxy.proxy(arrayOf(tag, msg), this, changeQuickRedirect, false, 69949).isSupported) {
            return
        }
        BdpLogger.w(tag, msg)
    }

    override fun onDestroy() {
    }

}
