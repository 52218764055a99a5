/*
 * Sets a watermark on an embedded video player, carrying the current user's unique id and the
 * given color. It first asks the authorization manager for the HOST_ID permission. Denial and
 * failure map to their own callbacks, and all further work happens in onGranted. There the player
 * id is resolved to a NativeVideoView, then the host dependency, login state and user id are
 * checked in turn, and each failing case ends the call with its own error. Only when all checks
 * pass is a Bundle sent to the video controller through notifyPatchAdEvent with code 501.
 */
package com.tt.miniapp.component.nativeview.video

import android.os.Bundle
import android.text.TextUtils
import com.bytedance.bdp.appbase.account.AccountHelper
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeService
import com.bytedance.bdp.cpapi.handler2.VideoPlayerColorHandler
import com.tt.miniapp.component.nativeview.NativeComponentService

class SetVideoWaterMarkApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    VideoPlayerColorHandler(apiRuntime, apiInfoEntity) {
    val tag="SetVideoWaterMark";
    override fun handleApi(paramParser: VideoPlayerColorHandler.VideoPlayerColorParams, apiInvokeInfo: ApiInvokeInfo) {
        // handleApi only starts the permission request and returns. The result reaches the caller
        // later through one of the three callback methods.
        context.getService(AuthorizationService::class.java).authorizeManager.requestBdpAppPermission(AppPermissionRequest(
            listOf(BdpPermission.HOST_ID), null), object : AppAuthorizeCallback() {
            public override fun onDenied(result: AppPermissionResult) {
                callbackAuthDeny();
            }

            public override fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
                // When the failure carries no message, the fixed text auth fail is reported.
                callbackInternalError(result.getErrMsg() ?: "auth fail");
            }

            public override fun onGranted(result: AppPermissionResult) {
                // onGranted runs on whatever thread delivers the authorization callback. Unlike
                // the other video handlers, no main-thread hop or try surrounds this work, so a
                // thrown exception yields no error callback.
                val service=currentApiRuntime.getAppContext()!!.getService(NativeComponentService::class.java);
                val embedId= paramParser.videoPlayerId;
                val identifierId=service.mapToViewId(embedId)
                if(identifierId!=null)
                {
                    val view = context.getService(NativeComponentService::class.java).getComponentView(identifierId)
                    if(view is NativeVideoView)
                    {
                        val video=view;
                        val awemeDepend = context.getService<AwemeService>(AwemeService::class.java)
                        if (!awemeDepend.hasAwemeDepend()) {
                            callbackFeatureNotSupport();
                            return;
                        }

                        if (!awemeDepend.hasLogin()) {

                            callbackHostNotLoginError()
                            return;

                        }
                        val currentUserId = AccountHelper.getUserUniqueId()
                        // TextUtils.isEmpty treats both a null id and an empty id as missing.
                        if (TextUtils.isEmpty(currentUserId)) {
                            callbackInternalError("can't get host id");
                            return;
                        }
                        val data = Bundle();
                        // A missing enable flag is sent as false, while color is put into the
                        // bundle as given, null included.
                        data.putBoolean("enable", paramParser.enable ?: false);
                        data.putString("content", currentUserId);
                        data.putString("color", paramParser.color);
                        video.getVideoController().notifyPatchAdEvent(501, data);
                        callbackOk();
                    }
                    else{
                        callbackInternalError("VideoView not found: ${paramParser.videoPlayerId}")
                    }

                }
                else{
                    callbackInternalError("VideoView not found: ${paramParser.videoPlayerId}")
                }
            }
        });
        return ;
    }
};
