/*
 * Starts a video preload task on the main thread and at once returns its preload id or a common
 * error. The outcome comes later: the service's success and failure lambdas call
 * "onPreloadVideoTaskChange" on the API runtime with state "success" or "fail". The optional extra
 * object supplies vid, apiVersion, authToken, fetcher, videoModel and resolution, which are passed
 * through to the service.
 */
package com.bytedance.bdp.video.handler

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.VideoService
import com.bytedance.bdp.api.handler.PreloadApiHandler
import com.bytedance.bdp.cpapi.params.PreloadResultParam

class PreloadVideoApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : PreloadApiHandler(apiRuntime, apiInfoEntity) {
    override fun handleParams(paramParser: PreloadParams, info: ApiInvokeInfo) {
        BdpPool.runOnMain {
            val service: VideoService = context.getService(VideoService::class.java)
            // When extra is null, every one of those six values is passed as null.
            val operateResult: DataFetchResult<Int> = service.createPreloadVideoTask(paramParser.size.toLong(), paramParser.src, paramParser.extra?.optString("vid"), paramParser.extra?.optString("apiVersion"), paramParser.extra?.optString("authToken"), paramParser.extra?.optString("fetcher"), paramParser.extra?.optString("videoModel"), paramParser.extra?.optString("resolution"), { task ->
                info.apiRuntime.handleApiInvoke(ApiInvokeInfo.Builder.create(currentApiRuntime,
                        "onPreloadVideoTaskChange", PreloadResultParam.create().setPreloadId(task).setState("success").build()).build())
            }, { task, t ->
                val errno: Int = if (t is IllegalArgumentException) {
                    20000
                } else {
                    21101
                }
                info.apiRuntime.handleApiInvoke(ApiInvokeInfo.Builder.create(currentApiRuntime,
                        "onPreloadVideoTaskChange",
                        PreloadResultParam.create().setPreloadId(task).setState("fail").setErrNo(errno).setErrMsg(t.message ?: "").build()
                ).build())
            })
            // This answer only shows whether the task was created, while completion is reported
            // through the change event.
            if (operateResult.isSuccess) {
                callbackOk(PreloadResultBuilder.create().setPreloadId(operateResult.data).params)
            } else {
                callbackData(buildCommonError(operateResult))
            }
        }
    }
}
