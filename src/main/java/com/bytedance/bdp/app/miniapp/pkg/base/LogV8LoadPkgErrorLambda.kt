/*
 * Error handler for a chain: it logs an exception raised while setting a package into V8, with its
 * full stack trace, under the important_key_log tag, and returns nothing.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import android.util.Log
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal object LogV8LoadPkgErrorLambda : (Flow, Exception) -> Unit {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(flow: Flow, e: Exception) {
        // A supported patch skips the logging.
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(flow, e), this, changeQuickRedirect, false, 9958)
        if (patchProxyResult.isSupported) {
            return
        }
        BdpLogger.e("important_key_log", "set pkg to v8 error:" + Log.getStackTraceString(e))
    }
}
