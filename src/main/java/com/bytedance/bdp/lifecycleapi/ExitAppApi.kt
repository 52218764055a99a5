/*
 * Asks the lifecycle service to exit the app and answers the caller only when that service reports
 * success. The base handler supplies the parsed ExitParams to handleParams. The reply is not
 * returned; the listener passed to exitApp sends it later.
 */
package com.bytedance.bdp.lifecycleapi

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleOperateListenerWrapper
import com.bytedance.bdp.appbase.lifecycle.contextservice.LifecycleService
import com.bytedance.bdp.api.handler.ExitApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ExitAppApi(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ExitApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleParams(paramParser: ExitParams, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16867).isSupported) {
            return
        }
        val lifecycleService = context.getService(LifecycleService::class.java)
        // A null isFullExit is treated as false, and the remove-task flag is passed as is. The
        // wrapper is built with this handler so it can reply through it. Only onSuccess is
        // overridden, so every other outcome is left to SimpleOperateListenerWrapper.
        lifecycleService.exitApp(paramParser.isFullExit ?: false, paramParser.isFullExitWithRemoveTask,
        object : SimpleOperateListenerWrapper(this) {
            override fun onSuccess() {
                if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 16866).isSupported) {
                    return
                }
                // callbackOk resolves to the outer handler. The proxy check above uses the same
                // shared quickRedirect, with the listener as its target.
                callbackOk()
            }
        })
    }




    companion object {
        //<editor-fold desc="hotfix - region">
        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null
        //</editor-fold>
    }
}
