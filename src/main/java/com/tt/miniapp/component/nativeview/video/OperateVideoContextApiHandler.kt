/*
 * Runs operate requests against an embedded video player. It maps the caller's videoPlayerId to a
 * native view id through NativeComponentService and fetches that component view. When the view is
 * a NativeVideoView, it posts the requested action to the main thread. The lookup runs on the
 * calling thread, while the action and its success or error callback run inside the posted task.
 * Play, pause, seek and stop are refused while the controller reports a patch ad loading or
 * playing, and full-screen requests skip that check. Unknown types and thrown exceptions are
 * reported as errors.
 */
package com.tt.miniapp.component.nativeview.video

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.service.protocol.media.MediaService
import com.bytedance.bdp.cpapi.handler2.VideoPlayerOperateHandler
import com.tt.frontendapiinterface.ApiCallResultHelper
import com.tt.miniapp.component.nativeview.NativeComponentService
import org.json.JSONObject

class OperateVideoContextApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : VideoPlayerOperateHandler(apiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: VideoPlayerOperateHandler.VideoPlayerOperateParams, apiInvokeInfo: ApiInvokeInfo) {
        BdpLogger.d(TAG,apiInvokeInfo.getJsonParams().toString());
        // The !! sits outside the posted task and its try, so a missing app context throws from
        // handleApi itself instead of reaching callbackUnknownError.
        val service=currentApiRuntime.getAppContext()!!.getService(NativeComponentService::class.java);
        val embedId= paramParser.videoPlayerId;
        // A null result means no view was registered for this embed id, which is reported below as
        // VideoView not found.
        val identifierId=service.mapToViewId(embedId);
        if(identifierId!=null)
        {
            val view = context.getService(NativeComponentService::class.java).getComponentView(identifierId)
            // A view of any other type is reported exactly like a missing one.
            if(view is NativeVideoView)
            {
                val video=view;
                // View operations are posted to the main thread, and handleApi returns before the
                // action runs. The caller learns the outcome only through the callback.
                BdpPool.runOnMain(object :Runnable{
                    override fun run() {
                        try{
                            when (paramParser.type)
                            {
                                "play" ->{
                                    // The ad state is read inside the posted task, at the moment
                                    // it runs on the main thread, not when the request arrived.
                                    var patch = video.getVideoController().isPatchAdLoadingOrPlaying;
                                    if(!patch) {
                                        video.startVideo(Events.OnVideoLogicEvent.Action.START_BY_OPERATE_CONTEXT);
                                        callbackOk();
                                    } else {
                                        callbackInternalError("ad is loading or playing");
                                    }
                                }
                                "pause"->{
                                    var patch = video.getVideoController().isPatchAdLoadingOrPlaying;
                                    if(!patch) {
                                        video.pauseVideo(Events.OnVideoLogicEvent.Action.PAUSE_BY_OPERATE_CONTEXT);
                                        callbackOk();
                                    } else {
                                        callbackInternalError("ad is loading or playing");
                                    }
                                }
                                "seek"->{
                                    val data=paramParser.data;
                                    // -1000 marks missing or non-numeric data; the position is given in seconds
                                    var time =
                                        when (data) {
                                            is Double -> data.toInt()
                                            is Int -> data
                                            is Long -> data.toInt()
                                            else -> -1000
                                        }

                                    // This test rejects the -1000 sentinel and also any real value
                                    // of -999 or lower. Values from -998 to -1 pass through to
                                    // seek.
                                    if (time <= -999) {
                                        callbackInternalError(ApiCallResultHelper.generateIllegalParamExtraInfo("data"));
                                        return;
                                    }
                                    val patch = video.getVideoController().isPatchAdLoadingOrPlaying;
                                    if (!patch) {
                                        // Whole seconds are scaled by 1000, so data 2.7 truncates
                                        // to 2 and seeks to 2000. A Long is narrowed with toInt
                                        // before scaling.
                                        video.seek(time * 1000, Events.OnVideoLogicEvent.Action.SEEK_BY_OPERATE_CONTEXT);
                                        callbackOk();
                                    } else {
                                        callbackInternalError("ad is loading or playing");
                                    }


                                }
                                "stop"->{
                                    val patch = video.getVideoController().isPatchAdLoadingOrPlaying;
                                    if (!patch) {
                                        video.stopVideo(Events.OnVideoLogicEvent.Action.STOP_BY_OPERATE_CONTEXT);
                                        callbackOk();
                                    } else {
                                        callbackInternalError("ad is loading or playing");
                                    }
                                }
                                "requestFullScreen"->{
                                    val isFullScreen=context.getService(MediaService::class.java).isGlobalFullScreen;
                                    // When the app is already in global full screen nothing is
                                    // requested, yet the call still reports success.
                                    if (!isFullScreen) {
                                        var zIndex: Int = -1;
                                        if (paramParser.data != null) {
                                            // data must be a JSONObject here, because any other
                                            // type throws ClassCastException and the catch turns
                                            // that into an unknown error. A missing zIndex key
                                            // keeps -1.
                                            zIndex = (paramParser.data as JSONObject).optInt("zIndex", -1);
                                        }
                                        val direction = paramParser.direction;

                                        // When the params carry no direction, the direction stored
                                        // on the video model is used.
                                        val direction2Int = direction
                                            ?: video.getVideoModel().direction;
                                        video.requestFullScreen(zIndex, direction2Int,
                                            Events.OnVideoLogicEvent.Action.ENTER_FULLSCREEN_BY_OPERATE_CONTEXT);
                                    }
                                    callbackOk();
                                }
                                "exitFullScreen"->{
                                    // Exiting full screen is gated neither by the ad check nor by
                                    // the global full-screen flag.
                                    video.exitFullScreen(Events.OnVideoLogicEvent.Action.EXIT_FULLSCREEN_BY_OPERATE_CONTEXT);
                                    callbackOk();
                                }
                                else->{
                                    // Any type outside the six handled names is rejected as an
                                    // illegal type parameter.
                                    callbackInternalError(ApiCallResultHelper.generateIllegalParamExtraInfo("type"));
                                }
                            }
                        }catch (e: Exception) {
                            // A null exception message is passed on as an empty string to both the
                            // log and the error callback.
                            DebugUtil.logOrThrow(TAG, e.message?:"");
                            callbackUnknownError(e.message?:"");
                        };


                    }

                })
            }
            else{
                callbackInternalError("VideoView not found: ${paramParser.videoPlayerId}")
            }
        }
        else{
            callbackInternalError("VideoView not found: ${paramParser.videoPlayerId}")
        }
    }

    companion object{
        const val TAG="video_OperateVideoContextApiHandler";
    }
};
