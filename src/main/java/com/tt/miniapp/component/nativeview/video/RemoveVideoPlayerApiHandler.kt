/*
 * Removes an embedded video player. On the main thread it deletes the embed-id-to-view-id mapping
 * held by NativeComponentService and destroys the component under the returned view id. The whole
 * sequence, including the service lookup, runs inside one posted task and one try. Any exception
 * therefore becomes an unknown-error callback, and handleApi returns before the removal happens.
 */
package com.tt.miniapp.component.nativeview.video

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.cpapi.handler2.VideoPlayerBindHandler
import com.tt.miniapp.component.nativeview.NativeComponentService

class RemoveVideoPlayerApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    VideoPlayerBindHandler(apiRuntime, apiInfoEntity) {
    val tag="RemoveVideoPlayerApiHandler";
    override fun handleApi(paramParser: VideoPlayerBindHandler.VideoPlayerBindParams, apiInvokeInfo: ApiInvokeInfo) {
        BdpPool.runOnMain {
                try {
                    val service=currentApiRuntime.getAppContext()!!.getService(NativeComponentService::class.java);
                    val embedId= paramParser.videoPlayerId;
                    // The mapping is removed before the destroy, so a second remove for the same
                    // id finds no view id and is reported as not found.
                    val identifierId=service.removeEmbedIdToViewIdMap(embedId)
                    if(identifierId==null)
                    {
                        callbackInternalError("VideoView not found: ${paramParser.videoPlayerId}")
                        return@runOnMain;
                    }
                    // Success is reported as soon as destroyComponent returns, with null passed as
                    // its second argument.
                    context.getService(NativeComponentService::class.java).destroyComponent(identifierId,null);
                    callbackOk()
                }catch (e:Exception ){
                    DebugUtil.logOrThrow(tag, e.message?:"");
                    callbackUnknownError(e.message?:"");
                }
        }

    }
};
