/*
 * Reads the session use duration from the host service and replies asynchronously with it, or with
 * a not-supported or internal-error callback.
 */
package com.bytedance.bdp.b.b.b.apphistory

import com.bytedance.bdp.api.handler.DurationAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.hostRelated.HostRelatedServiceCn
import org.json.JSONException

/**
 * 尝试获取本次小程序会话的使用时长
 */
internal class GetUseDurationApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    DurationAsyncApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val useDuration = context.getService(HostRelatedServiceCn::class.java).getUseDuration()
        // A value of -1 means the host lacks this feature, so it goes to callbackFeatureNotSupport
        // instead of being reported as a duration.
        if (useDuration != -1L) {
            try {
                callbackOk(DurationAsyncApiHandler.DurationBuilder.create().setDuration(useDuration).jsonParams)
            } catch (e: JSONException) {
                callbackInternalError(e.toString())
            }
        } else {
            callbackFeatureNotSupport()
        }
    }
}
