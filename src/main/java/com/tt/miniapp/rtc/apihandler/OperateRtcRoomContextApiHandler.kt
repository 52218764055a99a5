/*
 * Carries out RTC room operations that a mini app requests, on the logic pool. handleApi posts a
 * Runnable that reads the parsed type and params, fetches MiniAppRtcService from the app context,
 * and maps most types to one service call followed by callbackOk. Joining is different: once
 * roomId, userId and token are checked as non-empty, doJoinRtcRoom asks AuthorizeManager for
 * RECORD_AUDIO and calls joinRoom only on grant. The join listener then reports ok, invalid token
 * or a generic join error. Because all replies go through callback methods from posted or
 * asynchronous work, handleApi returns before any result is known.
 */
package com.tt.miniapp.rtc.apihandler

import android.text.TextUtils
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.RtcOperationHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.rtc.JoinRtcRoomListener
import com.tt.miniapp.rtc.MiniAppRtcService

class OperateRtcRoomContextApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    RtcOperationHandler(apiRuntime, apiInfoEntity) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleApi(paramParser: RtcOperationHandler.RtcOperationParams, apiInvokeInfo: ApiInvokeInfo) {
        // When the proxy reports isSupported, the method returns at once and none of the work
        // below happens; the same guard opens every method in this file.
        if (PatchProxy.proxy(arrayOf<Any?>(paramParser, apiInvokeInfo), this, changeQuickRedirect, false, 76532).isSupported) {
            return
        }
        BdpPool.postLogic(object : Runnable {
            private var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun run() {
                if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 76529).isSupported) {
                    return
                }
                // The !! throws if the runtime has no app context, and that exception is raised
                // inside the posted Runnable rather than in handleApi.
                val miniAppRtcService = currentApiRuntime.getAppContext()!!.getService(MiniAppRtcService::class.java)
                val params = paramParser.params
                // A null params object fails the call before the type is read, so even an unknown
                // type gets invalid params here rather than invalid type.
                if (params == null) {
                    callbackParamsinvalid()
                    return
                }
                when (paramParser.type) {
                    "changeAudioCapture" -> {
                        // True is passed for state 0; optInt returns 0 for a missing or
                        // non-numeric state, so omitting it behaves like 0, while {"state":1}
                        // passes false.
                        miniAppRtcService.muteLocalAudio(params.optInt("state") == 0)
                        callbackOk()
                        return
                    }
                    "joinRtcRoom" -> {
                        val roomId = params.optString("roomId")
                        val userId = params.optString("userId")
                        val token = params.optString("token")
                        // optString gives an empty string for an absent key, so all three values
                        // must be present and non-empty; if any is missing, the call reports
                        // invalid params and no permission is requested.
                        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                            doJoinRtcRoom(miniAppRtcService, token, roomId, userId)
                        } else {
                            callbackParamsinvalid()
                        }
                        return
                    }
                    "exitRtcRoom" -> {
                        // roomId is passed as given, possibly empty, and ok is reported without
                        // checking any result from exitRoom.
                        miniAppRtcService.exitRoom(params.optString("roomId"))
                        callbackOk()
                        return
                    }
                    "changeVideoCapture" -> {
                        miniAppRtcService.muteLocalVideo(params.optInt("state") == 0)
                        callbackOk()
                        return
                    }
                    "switchCamera" -> {
                        // Only "front" (false) and "back" (true) call switchCamera; any other
                        // value, or none, changes nothing and still reports ok.
                        when (params.optString("camera")) {
                            "front" -> miniAppRtcService.switchCamera(false)
                            "back" -> miniAppRtcService.switchCamera(true)
                        }
                        callbackOk()
                        return
                    }
                }
                // Reached only when no branch matched, because every matched branch returns.
                callbackTypeinvalid()
            }
        })
    }

    private fun doJoinRtcRoom(miniAppRtcService: MiniAppRtcService, token: String, roomId: String, userId: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(miniAppRtcService, token, roomId, userId), this, changeQuickRedirect, false, 76531).isSupported) {
            return
        }
        // The !! here also throws if the app context is gone by the time the join is requested.
        val authorizeManager: AuthorizeManager = currentApiRuntime.getAppContext()!!.getService(AuthorizationService::class.java).authorizeManager
        val permissions = ArrayList<BdpPermission>()
        permissions.add(BdpPermission.RECORD_AUDIO)
        // Only RECORD_AUDIO is requested, with the API name and automatic system authorization set
        // on the request; no camera permission is asked for on this path.
        val extra = AppPermissionRequest.RequestExtra.Builder().setApiName(apiName).setAutoSystemAuth(true).build()
        authorizeManager.requestBdpAppPermission(AppPermissionRequest(permissions, extra), object : AppAuthorizeCallback() {
            private var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onDenied(result: AppPermissionResult) {
                if (PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 76528).isSupported) {
                    return
                }
                // Denial and failure (below) both end in callbackAuthDeny, so the caller cannot
                // tell them apart.
                callbackAuthDeny()
            }

            override fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
                if (PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 76527).isSupported) {
                    return
                }
                callbackAuthDeny()
            }

            override fun onGranted(result: AppPermissionResult) {
                if (PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 76526).isSupported) {
                    return
                }
                // The join starts only after the grant, and its outcome reaches the caller solely
                // through this listener.
                miniAppRtcService.joinRoom(true, token, roomId, userId, object : JoinRtcRoomListener {
                    private var changeQuickRedirect: ChangeQuickRedirect? = null

                    override fun onFail(errorCode: Int, errMsg: String) {
                        if (PatchProxy.proxy(arrayOf<Any?>(errorCode, errMsg), this, changeQuickRedirect, false, 76525).isSupported) {
                            return
                        }
                        // 21101 means the join token was rejected
                        if (errorCode != 21101) {
                            // Every error code other than 21101 ends in the generic join-room
                            // error.
                            callbackJoinroomerror()
                        } else {
                            callbackJoinroominvalidtoken()
                        }
                    }

                    override fun onSuccess() {
                        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 76524).isSupported) {
                            return
                        }
                        callbackOk()
                    }
                })
            }
        }, "bpea-miniapp_OperateRtcRoomHandler_permission")
    }
}
