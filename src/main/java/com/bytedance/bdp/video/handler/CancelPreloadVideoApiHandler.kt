/*
 * Cancels a video preload task, accepting only the "abort" operation. On the main thread it asks
 * the video service to cancel the task with the given preload id. It then answers with success, or
 * with a common error built from the service result. Any other operation value gets a
 * parameter-invalid error that names "operation".
 */
package com.bytedance.bdp.video.handler

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.VideoService
import com.bytedance.bdp.api.handler.PreloadApiHandler2

class CancelPreloadVideoApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : PreloadApiHandler2(apiRuntime, apiInfoEntity) {
    override fun handlePreload(paramParser: PreloadParams, info: ApiInvokeInfo) {
        when (paramParser.operationType) {
            "abort" -> {
                // The service lookup, the cancel call and the callback all run inside this
                // main-thread block, so the answer is sent only after cancelPreloadVideoTask has
                // returned.
                BdpPool.runOnMain {
                    val service: VideoService = context.getService(VideoService::class.java)
                    val operateResult: BaseOperateResult = service.cancelPreloadVideoTask(paramParser.preloadId)
                    if (operateResult.isSuccess) {
                        callbackOk()
                    } else {
                        callbackData(buildCommonError(operateResult))
                    }
                }
            }
            else -> {
                callbackData(AbsApiHandler.buildParamInvalid(apiName, "operation"))
            }
        }
    }
}
