/*
 * Handles the API call that inserts an RTC room as a native component into the current page's web
 * view. handleApi moves the work onto the main thread and reads the parsed room model. In camera
 * mode it first requests the camera permission: a denial or failure is reported as an auth denial,
 * and a grant leads to doInsertRtcRoom. Any other mode goes straight to doInsertRtcRoom. That
 * method requires the current render to have embed mode enabled, creates an rtcRoom component from
 * the raw JSON params and records the rtcId-to-componentId entry that the update and remove
 * handlers look up later.
 */
package com.tt.miniapp.component.nativeview.rtc.apihandler

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.RtcRoomApiHandler2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.WebViewManager
import com.tt.miniapp.component.nativeview.BaseNativeComponent
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.component.nativeview.rtc.model.RtcRoomModel

import org.json.JSONObject

/**
 * Extends RtcRoomApiHandler2, whose parsed RtcRoomModelHolder supplies the room model and whose
 * inherited callback helpers report each outcome.
 */
class InsertRtcRoomApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    RtcRoomApiHandler2(apiRuntime, apiInfoEntity) {
    /**
     * All of the handler's real work runs inside the main-thread block; this method itself only
     * checks the patch proxy and schedules that block.
     */
    override fun handleApi(paramParser: RtcRoomApiHandler2.RtcRoomModelHolder, info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, info), this, changeQuickRedirect, false, 71718).isSupported) {
            return
        }
        BdpPool.runOnMain {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 71715).isSupported) {
                return@runOnMain
            }
            // Any exception thrown directly in this block, such as from the !! on a missing app
            // context, is logged and reported as an internal error.
            try {
                val rtcRoomModel = paramParser.model
                val mode = rtcRoomModel.mode
                // Camera mode asks for the camera permission before the room is inserted
                if (mode != null && mode.hashCode() == -1367751899 && mode == "camera") {
                    // The permission request goes through the app context's authorization service,
                    // and a null app context throws here and lands in the catch below.
                    val authorizeManager: AuthorizeManager =
                        currentApiRuntime.getAppContext()!!.getService(AuthorizationService::class.java)
                            .authorizeManager
                    val permissions = ArrayList<BdpPermission>()
                    permissions.add(BdpPermission.CAMERA)
                    // The request names this API, turns on automatic system authorization and
                    // lists only the camera permission.
                    val requestExtra =
                        AppPermissionRequest.RequestExtra.Builder().setApiName(apiName).setAutoSystemAuth(true).build()
                    authorizeManager.requestBdpAppPermission(
                        AppPermissionRequest(permissions, requestExtra), object : AppAuthorizeCallback() {
                            public override fun onDenied(result: AppPermissionResult) {
                                if (PatchProxy.proxy(
                                        arrayOf(result),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        71714
                                    ).isSupported
                                ) {
                                    return
                                }
                                BdpLogger.i(
                                    InsertRtcRoomApiHandler.TAG,
                                    "auth denied"
                                )
                                // A denial is reported to the caller as an auth denial, and no
                                // room is inserted.
                                callbackAuthDeny()
                            }

                            public override fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
                                if (PatchProxy.proxy(
                                        arrayOf(result),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        71713
                                    ).isSupported
                                ) {
                                    return
                                }
                                BdpLogger.i(
                                    InsertRtcRoomApiHandler.TAG,
                                    "auth fail"
                                )
                                // A failed permission fetch is handled the same way as a denial.
                                callbackAuthDeny()
                            }

                            public override fun onGranted(result: AppPermissionResult) {
                                if (PatchProxy.proxy(
                                        arrayOf(result),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        71712
                                    ).isSupported
                                ) {
                                    return
                                }
                                BdpLogger.d(
                                    InsertRtcRoomApiHandler.TAG,
                                    "auth granted,do insertRtcRoom"
                                )
                                // The model and invoke info captured from the outer block are
                                // reused, so the inserted room matches the original request.
                                doInsertRtcRoom(rtcRoomModel, info.jsonParams.toJson())
                            }
                        },
                        "bpea-miniapp_InsertRtcRoom_permission"
                    )
                    // Returning here keeps the room from being inserted before the permission
                    // result arrives; for camera mode, insertion happens only in onGranted.
                    return@runOnMain
                }
                // Any other mode, including a null one, inserts the room without asking for a
                // permission.
                doInsertRtcRoom(rtcRoomModel, info.jsonParams.toJson())
            } catch (e: Exception) {
                BdpLogger.e(
                    InsertRtcRoomApiHandler.TAG,
                    e
                )
                this@InsertRtcRoomApiHandler.callbackInternalError("internal error")
            }
        }
    }

    /**
     * The target is whichever web view is current when this method runs, which for camera mode is
     * after the permission is granted rather than when the call was made.
     */
    private fun doInsertRtcRoom(rtcRoomModel: RtcRoomModel, jsonObject: JSONObject) {
        if (PatchProxy.proxy(
                arrayOf(
                    rtcRoomModel,
                    jsonObject
                ),
                this,
                changeQuickRedirect,
                false,
                71717
            ).isSupported
        ) {
            return
        }
        val currentWebViewId = currentApiRuntime.getAppContext()!!.getService(
            MiniAppStatusService::class.java
        ).currentWebViewId
        val render: WebViewManager.IRender? = currentApiRuntime.getAppContext()!!.getService(
            WebViewManager::class.java
        ).getRender(
            currentWebViewId
        )
        // Embed mode counts as enabled only when a render exists for the current web view id and
        // its web view reports embed mode; a missing render is treated as disabled and gives a
        // create failure.
        var embedModeEnabled = false
        if (render != null && render.webView.isEmbedModeEnabled()) {
            embedModeEnabled = true
        }
        if (!embedModeEnabled) {
            BdpLogger.e(
                InsertRtcRoomApiHandler.TAG,
                "mostly maybe embed mode not enabled"
            )
            callbackCreateFail()
            return
        }
        val nativeComponentService: NativeComponentService = currentApiRuntime.getAppContext()!!.getService(
            NativeComponentService::class.java
        )
        // The component type is rtcRoom, and its params come from the full invoke JSON rather than
        // the parsed model, with no handler callback passed.
        val baseNativeComponent = nativeComponentService.createComponent(
            currentWebViewId,
            "rtcRoom",
            ParamsProvider
                .Companion
                .from(jsonObject),
            null
        ).data
        if (baseNativeComponent != null) {
            // The update and remove handlers find the component through this rtcId-to-componentId
            // entry via mapToViewId. callbackOk follows only once the entry is stored. If
            // createComponent yields no component, no entry is made and a create failure is reported.
            nativeComponentService.addEmbedIdToViewIdMap(rtcRoomModel.rtcId, baseNativeComponent.componentId)
            callbackOk()
        } else {
            callbackCreateFail()
        }
    }

    companion object {
        /**
         * Log tag shared by the handler and its permission callbacks.
         */
        const val TAG: String = "MiniAppRtc_InsertRtcRoom"
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
