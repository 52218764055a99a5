/*
 * Updates an embedded video player's properties. It maps the videoPlayerId to a view id and hands
 * the call's full JSON params to NativeComponentService.updateComponent. The lookup and the update
 * run in one task posted to the main thread, so handleApi returns before either happens.
 */
package com.tt.miniapp.component.nativeview.video

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.cpapi.handler2.VideoPlayerHandler
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.ParamsProvider

class UpdateVideoPlayerApiHandler (apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    VideoPlayerHandler(apiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: VideoPlayerHandler.VideoPlayerParams, apiInvokeInfo: ApiInvokeInfo) {
        BdpLogger.d(TAG,apiInvokeInfo.getJsonParams().toString());
        BdpPool.runOnMain {
                try {
                    val service=currentApiRuntime.getAppContext()!!.getService(NativeComponentService::class.java);
                    val embedId= paramParser.videoPlayerId;
                    val identifierId=service.mapToViewId(embedId)
                    if(identifierId==null)
                    {
                        // Unlike the other video handlers, a missing mapping is reported here as
                        // an unknown error rather than as VideoView not found.
                        callbackUnknownError("no view mapped to videoPlayerId");
                        return@runOnMain;
                    }
                    // The entire params object, videoPlayerId included, is wrapped by
                    // ParamsProvider.from, so the component receives every field the caller sent.
                    context.getService(NativeComponentService::class.java).updateComponent(identifierId,ParamsProvider.from(apiInvokeInfo.jsonParams.toJson()),null);
                    callbackOk()
                }catch (e:Exception ){
                    // Here logOrThrow gets the message as is, possibly null, while the callback
                    // gets an empty string in place of null.
                    DebugUtil.logOrThrow(TAG, e.message);
                    callbackUnknownError(e.message?:"");
                }
        }

        return ;
    }
    companion object{
        const val TAG="video_UpdateVideoPlayerApiHandler";
    }
};
