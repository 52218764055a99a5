/*
 * Inserts a native video player for a web view and replies with its id. On the main thread it
 * creates a "video" component with a fresh component id and the call's JSON params, then maps an
 * embed id to the new component id in NativeComponentService. It then calls back with the
 * component id as the player id. Any exception in these steps is passed to DebugUtil.logOrThrow
 * and reported as an unknown error, using the exception message or an empty string.
 */
package com.tt.miniapp.component.nativeview.video

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.cpapi.handler2.VideoPlayerApiHandler
import com.tt.miniapp.component.nativeview.BaseNativeComponent
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.webbridge.ComponentIDCreator

class InsertVideoPlayerApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : VideoPlayerApiHandler(
    apiRuntime, apiInfoEntity
) {

    companion object {
        const val TAG = "video_InsertVideoPlayerApiHandler"
    }

    override fun handleApi(paramParser: VideoPlayerApiHandler.VideoModelHolder, info: ApiInvokeInfo) {
        BdpLogger.d(TAG, info.jsonParams.toString())
        // Component creation and the success or error callback all happen inside this main-thread
        // block.
        BdpPool.runOnMain {
            val videoPlayerIdParams: VideoPlayerApiHandler.VideoPlayerIdParams
            try {
                val component = context.getService(NativeComponentService::class.java)
                    .createComponent(paramParser.model.webViewId, "video", ComponentIDCreator.create(), ParamsProvider.from(info.jsonParams.toJson()),null).data
                val service = currentApiRuntime.getAppContext()!!.getService(NativeComponentService::class.java)
                val videoPlayerId = paramParser.model.videoPlayerId
                // Without a player id, the component id's text is the key; for example, component
                // 7 is mapped under "7" to 7.
                if (videoPlayerId.isNotEmpty()) {
                    service.addEmbedIdToViewIdMap(videoPlayerId, component!!.componentId)
                } else {
                    service.addEmbedIdToViewIdMap(component!!.componentId.toString(), component.componentId)
                }
                videoPlayerIdParams = VideoPlayerApiHandler.VideoPlayerIdParams.create()
                    .setVideoPlayerId(component.componentId.toString())
                callbackOk(videoPlayerIdParams.params)
            } catch (e: Exception) {
                DebugUtil.logOrThrow(TAG, e.message)
                callbackUnknownError(e.message ?: "")
            }
        }
    }

}
