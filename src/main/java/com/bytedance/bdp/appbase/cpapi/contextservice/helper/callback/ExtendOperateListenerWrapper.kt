/*
 * Base ExtendOperateListener bound to one async API handler. onCommonError builds the error
 * response with buildCommonError and delivers it through callbackData, leaving the other callbacks
 * to subclasses. When PatchProxy reports the call as supported, nothing is delivered.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback

import com.bytedance.bdp.appbase.context.service.operate.ExtendOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class ExtendOperateListenerWrapper<E : Enum<E>> internal constructor(private val apiHandler: AbsAsyncApiHandler) : ExtendOperateListener<E>() {

    public override fun onCommonError(result: ExtendOperateResult<E>) {
        if (PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 12282).isSupported) {
            return
        }
        apiHandler.callbackData(apiHandler.buildCommonError(result))
    }


}

private var changeQuickRedirect: ChangeQuickRedirect? = null
