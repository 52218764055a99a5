/*
 * Adapts a plain (Flow, Throwable) function into an ICnCall so it can serve as a chain's catch
 * step; the call forwards the error and flow to it.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NotifyV8CatchCall<T, R>(private val block: (Flow, Throwable) -> R?) : ICnCall<Throwable, R?> {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun call(e: Throwable, flow: Flow): R? {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(e, flow), this, changeQuickRedirect, false, 9956)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as R
        }
        // Argument order flips here: call gets (error, flow) but block expects (flow, error); a
        // null from block is passed through.
        return block.invoke(flow, e)
    }
}
