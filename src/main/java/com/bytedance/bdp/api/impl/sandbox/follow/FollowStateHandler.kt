/*
 * Answers a follow-state query. It asks `FollowService.checkFollowState` for a
 * `NetResult<Boolean>`, maps that result to exactly one callback, and then starts the chain. A
 * non-null boolean is sent as the result parameter through `callbackOk`. A null value is reported
 * as a native exception taken from the result's error info.
 */
package com.bytedance.bdp.api.impl.sandbox.follow

import com.bytedance.bdp.api.handler.BaseResultApiHandler
import com.bytedance.bdp.api.handler.BaseResultApiHandler.ResultBuilder
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.service.protocol.hostRelated.FollowService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FollowStateHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : BaseResultApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(apiInvokeInfo), this, quickRedirect, false, 16778).isSupported) {
            return
        }
        // `map` attaches this handler to the result chain, and the trailing `start()` launches it.
        // The `PatchProxy` check inside the lambda uses the outer handler as its target, through
        // `this@FollowStateHandler`.
        context.getService<FollowService>(FollowService::class.java).checkFollowState().map { netResult: NetResult<Boolean> ->
            if (PatchProxy.proxy(arrayOf(this, netResult), this@FollowStateHandler, quickRedirect, false, 16777).isSupported) {
                return@map
            }
            // A value of `false` is still non-null, so a "not following" state succeeds with
            // false. Only missing data takes the error path.
            netResult.data?.let {
                callbackOk(ResultBuilder.create().setResult(it).params)
            } ?: run {
                val tr = netResult.errInfo.tr
                // The original throwable is preferred. Without one, `errInfo.msg` is wrapped in a
                // new `Exception`, so the error callback always gets an exception object.
                val e = tr ?: Exception(netResult.errInfo.msg)
                callbackNativeException(e)
            }
        }.start()
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
