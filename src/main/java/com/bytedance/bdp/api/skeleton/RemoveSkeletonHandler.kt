/*
 * Synchronously asks the context's skeleton service to remove the skeleton, then returns an ok
 * result with no payload.
 */
package com.bytedance.bdp.api.skeleton

import com.bytedance.bdp.api.handler.RemoveSkeletonApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.skeleton.SkeletonService

class RemoveSkeletonHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : RemoveSkeletonApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        // Any return value from removeSkeleton is not read here, so the reply is ok whenever this
        // call completes without throwing.
        context.getService(SkeletonService::class.java).removeSkeleton()
        return buildOkResult(null)
    }
}
