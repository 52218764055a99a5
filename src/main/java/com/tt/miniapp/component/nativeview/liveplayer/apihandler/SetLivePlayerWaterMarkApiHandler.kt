/*
 * Turns the user watermark on a live player on or off after a chain of checks. It first asks the
 * authorization service for the HOST_ID permission, and denial or failure each end in their own
 * callback. Only on grant does it find the LivePlayer by id, require the Aweme dependency and a
 * logged-in user, and then pass the enable flag, the user unique id and the color to
 * setUserWaterMark. Unlike the other live player handlers here, it does not check native live
 * player support.
 */
package com.tt.miniapp.component.nativeview.liveplayer.apihandler

import com.bytedance.bdp.appbase.account.AccountHelper
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeService
import com.bytedance.bdp.cpapi.handler2.LivePlayerHandler
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.liveplayer.LivePlayer

internal class SetLivePlayerWaterMarkApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : LivePlayerHandler(apiRuntime, apiInfoEntity) {

    companion object {
        const val TAG = "SetLivePlayerWaterMarkApiHandler"
    }

    override fun handleApi(paramParser: LivePlayerHandler.LivePlayerParams, info: ApiInvokeInfo) {
        val authorizationService = context.getService(AuthorizationService::class.java)
        val permissionRequest = AppPermissionRequest(listOf(
                BdpPermission.HOST_ID
        ), null)
        authorizationService.authorizeManager.requestBdpAppPermission(permissionRequest, object : AppAuthorizeCallback() {
            override fun onDenied(result: AppPermissionResult) {
                BdpLogger.d(TAG, "auth deny")
                callbackAuthDeny()
            }

            override fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
                // When the failure has no errMsg, the fixed text "auth fail" is sent instead.
                callbackInternalError(result.errMsg ?: "auth fail")
            }

            override fun onGranted(permissionResult: AppPermissionResult) {
                val nativeViewService = context.getService(NativeComponentService::class.java)
                // The player is looked up only after permission is granted, so a bad id is
                // reported only to callers who pass authorization.
                val livePlayer = nativeViewService.getComponentView(paramParser.livePlayerId)
                if (livePlayer == null || livePlayer !is LivePlayer) {
                    callbackLivePlayerIdInvalid()
                    return
                }
                val awemeService = context.getService(AwemeService::class.java)
                // The dependency check comes before the login check. As a result, the login error
                // can appear only when the Aweme dependency exists.
                if (!awemeService.hasAwemeDepend()) {
                    callbackFeatureNotSupport()
                    return
                }
                if (!awemeService.hasLogin()) {
                    callbackHostNotLoginError()
                    return
                }

                val openId = AccountHelper.getUserUniqueId()
                // A null enable counts as false, so omitting the flag turns the watermark off. The
                // color is passed on unchanged.
                livePlayer.setUserWaterMark(paramParser.enable ?: false, openId, paramParser.color)
                callbackOk()
            }
        })
    }
}
