/*
 * Bridges mini-app requests to host-side features: opening customer service, playing a host video
 * by gid, opening a user profile after a sec uid lookup, and following or unfollowing a user over
 * IPC. Each entry point checks host support and its inputs first, returns early on the first
 * failure and reports the outcome only through the callback the caller passes in. Customer service
 * opens at once when the host client is logged in; otherwise a login runs first, and a single
 * inner listener chains login success into opening customer service. That listener forwards
 * results to the shared openCustomerServiceListener field.
 */
package com.tt.miniapp.business.host

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppSchemaParseHelper
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.ExtendOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.service.protocol.hostRelated.HostRelatedService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.network.request.OpenIdsPostValidator
import com.bytedance.bdp.network.request.OpenIdsRequest
import com.bytedance.bdp.network.request.ParsedResponse
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService
import com.tt.miniapp.business.requester.SecUserIdRequester
import com.tt.miniapp.customer.service.CustomerServiceManager
import com.tt.miniapp.manager.UserInfoManager
import com.tt.miniapp.process.bdpipc.listener.IpcListener
import com.tt.miniapp.util.NetUtil
import com.tt.miniapphost.event.AppEventLogger
import com.tt.miniapphost.host.AppLifecycleReporter
import com.tt.miniapphost.util.EventParamsBuilder
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class HostRelatedServiceImpl(appContext: BdpAppContext) : HostRelatedService(appContext) {
    /**
     * Set to true by OpenCustomerServiceListener when the host reports that a client login was
     * triggered.
     */
    private var mTriggeredHostClientLogin = false

    private val openUserProfileTAG = "tma_ApiOpenProfileCtrl"
    val navigateToVideoViewTAG = "tma_ExtApiNavigateToVideoViewCtrl"
    val OpenCustomerServiceTAG = "OpenCustomerService"
    /**
     * Holds the callback of the most recent openCustomerService call, and every forwarding method
     * of OpenCustomerServiceListener reads it, so a newer call redirects results still pending
     * from an older one.
     */
    lateinit var openCustomerServiceListener: OpenCustomerServiceCallback

    override fun onDestroy() {
    }

    override fun openCustomerService(openCustomerServiceListener: OpenCustomerServiceCallback) {
        // Stored before the support check, so the hostNotSupport call below and all later
        // asynchronous results reach this caller.
        this.openCustomerServiceListener = openCustomerServiceListener
        if (!BdpManager.getInst().getService(BdpRouterService::class.java).supportCustomerService()) {
            this.openCustomerServiceListener.hostNotSupport()
            return
        }
        val userInfoManager = appContext.getService(UserInfoManager::class.java)

        val hostClientUserInfo = userInfoManager.hostClientUserInfo

        var isLogin = hostClientUserInfo.isLogin
        // The same object serves as the login listener and then as the customer service callback,
        // so no second listener is created after login.
        val listener = OpenCustomerServiceListener()
        if (isLogin) {
            appContext.getService(CustomerServiceManager::class.java).openCustomerService(listener)
        } else {
            val bundle: MutableMap<String, String> = HashMap()
            bundle["key_customer_service_login_flag"] = ""
            userInfoManager.requestLoginHostClient(listener, bundle, null)
        }
    }

    /**
     * Implementing both interfaces lets onLoginSuccess pass this object straight to
     * openCustomerService, keeping one path from login to the final result.
     */
    inner class OpenCustomerServiceListener : CustomerServiceManager.Callback, UserInfoManager.HostClientLoginListener {

        override fun onLoginSuccess() {
            appContext.getService(CustomerServiceManager::class.java).openCustomerService(this)
        }

        override fun onLoginUnSupport() {
            BdpLogger.d(OpenCustomerServiceTAG, "onLoginUnSupport")
            openCustomerServiceListener.onLoginUnSupport()
        }

        override fun onLoginWhenBackground() {
            BdpLogger.d(OpenCustomerServiceTAG, "onLoginWhenBackground")
            openCustomerServiceListener.onLoginWhenBackground()
        }

        /**
         * Forwards nothing to the caller; it only records the flag and logs.
         */
        override fun onTriggerHostClientLogin(s: String?) {
            mTriggeredHostClientLogin = true
            BdpLogger.d(OpenCustomerServiceTAG, "onTriggerHostClientLogin")
        }

        override fun onLoginFail(s: String?) {
            BdpLogger.d(OpenCustomerServiceTAG, "onLoginFail")
            openCustomerServiceListener.onLoginFail()
        }

        override fun onOpenCustomerServiceSuccess() {
            BdpLogger.d(OpenCustomerServiceTAG, "OpenCustomerServiceSuccess")
            openCustomerServiceListener.onSuccess()
        }

        /**
         * A null message is passed on as an empty string because onFailure takes a non-null
         * message.
         */
        override fun onOpenCustomerServiceFail(i: Int, s: String?) {
            BdpLogger.d(OpenCustomerServiceTAG, "OpenCustomerServiceFail")
            openCustomerServiceListener.onFailure(i, s ?: "")
        }
    }

    /**
     * Reports mp_short_video_play even when appInfo is null, sending an empty object. A
     * JSONException keeps the fields already put. launch_from is added only when non-empty, and
     * log_pb only when it can be extracted.
     */
    private fun reportPlayVideoEvent() {
        val jsonObj = JSONObject()
        try {
            val appInfo = appContext.appInfo
            if (appInfo != null) {
                jsonObj.put("entrance", "small_app")
                jsonObj.put("mp_id", appInfo.appId)
                jsonObj.put("mp_name", appInfo.appName)
                val launchFrom = appInfo.launchFrom
                if (!TextUtils.isEmpty(launchFrom)) {
                    jsonObj.put("launch_from", launchFrom)
                }
                jsonObj.put("_param_for_special", "micro_app")
                jsonObj.put("mp_gid", appInfo.ttId)
                val logPbObj = getAppInfoLogpb(appInfo)
                if (logPbObj != null) {
                    jsonObj.put("log_pb", logPbObj)
                }
            }
        } catch (e: JSONException) {
            BdpLogger.e(navigateToVideoViewTAG, e)
        }
        AppLifecycleReporter.reportEvent("mp_short_video_play", jsonObj)
    }

    /**
     * Walks the schema extra JSON to event_extra.log_pb. It returns null when there is no schema
     * info or extra, and also when parsing fails or a key is missing, because getJSONObject throws
     * and the exception is caught and logged here.
     */
    private fun getAppInfoLogpb(appInfo: AppInfo): JSONObject? {
        val schemaInfo = appInfo.schemeInfo
        var logpb: JSONObject? = null
        if (schemaInfo != null) {
            val extra = MiniAppSchemaParseHelper.getExtra(schemaInfo)
            if (extra != null) {
                try {
                    val extraJson = JSONObject(extra)
                    val eventExtra = extraJson.getJSONObject("event_extra")
                    if (eventExtra != null) {
                        logpb = eventExtra.getJSONObject("log_pb")
                    }
                } catch (e: JSONException) {
                    BdpLogger.e(navigateToVideoViewTAG, e)
                }
            }
        }
        return logpb
    }


    /**
     * Checks run in order (empty gid, then no activity, then no network), and only the first
     * failure is reported. With an empty gid and a null activity, only code 1008 reaches the
     * callback.
     */
    override fun navigateToVideoView(gid: String, callback: AwemeVideoViewCallback) {

        val activity = appContext.currentActivity
        if (TextUtils.isEmpty(gid)) {
            callback.onFailure("gid is empty!", 1008)
            BdpLogger.e(navigateToVideoViewTAG, "gid is empty!")
            return
        }
        if (activity == null) {
            callback.onFailure("currentActivity == null", 1007)
            BdpLogger.e(navigateToVideoViewTAG, "currentActivity == null")
            return
        }
        if (!NetUtil.isNetworkAvailable(activity)) {
            callback.onFailure("network is unavailable", 1006)
            BdpLogger.e(navigateToVideoViewTAG, "network is unavailable")
            return
        }
        // The router's boolean decides the result: true means success and the play event is
        // reported afterwards; false becomes hostNotSupport.
        val openVideoView = BdpManager.getInst().getService(BdpRouterService::class.java)
            .openVideoView(activity, gid)
        if (openVideoView) {
            callback.onSuccess()
            reportPlayVideoEvent()
            return
        }
        callback.hostNotSupport()
    }

    override fun openUserProfile(
        openId: String,
        clientKey: String,
        listener: ExtendOperateListener<OpenUserProfileError>
    ) {
        // Without an activity, the profile cannot be opened, so an mp_start_error event is logged
        // and the listener gets an internal error before any network request.
        val activity = appContext.currentActivity
        if (activity == null) {
            AppEventLogger.logEvent(
                appContext, null, null,
                "mp_start_error",
                EventParamsBuilder().put("errCode", 2004).build(),
                null,
                EventParamsBuilder().put("errMsg", "activity is null").build()
            )
            listener.onCompleted(ExtendOperateResult.createInternalError("activity is null"))
            return
        }
        // Asks about exactly one openId, so the response data is looked up by that same openId
        // below.
        val request = OpenIdsRequest(listOf(openId), clientKey)

        val requester = SecUserIdRequester(appContext)
        requester.requestSecUserId(OpenIdsPostValidator(request))
            .map { result: NetResult<ParsedResponse> ->
                if (result.errInfo.errCode == 0) {
                    // The safe calls turn a missing data object or a missing per-openId object
                    // into null rather than throwing.
                    val secUid = result.data?.data?.optJSONObject(openId)?.optString("sec_uid")
                    val statusCode =
                        result.data?.data?.optJSONObject(openId)?.optString("status_code")
                    var hasUserSettingOpenApp = false
                    if (!secUid.isNullOrEmpty()) {
                        // The schema is marked as opened before the host router is asked to show
                        // the profile.
                        appContext.getService(MiniAppStatusService::class.java).setOpenedSchema(true)
                        hasUserSettingOpenApp =
                            BdpManager.getInst().getService(BdpRouterService::class.java)
                                .openProfile(activity, null, secUid)
                        if (hasUserSettingOpenApp) {
                            listener.onCompleted(ExtendOperateResult.createOK())
                        } else {
                            AppEventLogger.logEvent(
                                appContext, null, null, "mp_start_error",
                                EventParamsBuilder().put(
                                    "errCode",
                                    2004
                                ).build(), null,
                                EventParamsBuilder().put("errMsg", "not support openUserProfile").build()
                            )
                            listener.onCompleted(
                                ExtendOperateResult.createSpecifyCommonError(
                                    ResultType.ERROR_FEATURE_NOT_SUPPORTED
                                )
                            )
                        }
                    } else {
                        // An empty or missing sec_uid completes with REQUEST_SEC_UID_ERROR,
                        // carrying the server status_code or an empty string.
                        listener.onCompleted(
                            ExtendOperateResult.createCustomizeFail(
                                OpenUserProfileError.REQUEST_SEC_UID_ERROR,
                                statusCode ?: ""
                            )
                        )
                    }
                    // Runs after every errCode 0 branch, so a null secUid is logged too.
                    BdpLogger.i(openUserProfileTAG, "secUid is ", secUid)
                } else {
                    val failedMessage = result.errInfo.msg
                    AppEventLogger.logEvent(
                        appContext,
                        null,
                        null,
                        "mp_start_error",
                        EventParamsBuilder().put("errCode", 2004)
                            .build(),
                        null,
                        EventParamsBuilder().put("errMsg", failedMessage).build()
                    )
                    // The network error code is sent as text; errCode 5 becomes "5".
                    listener.onCompleted(
                        ExtendOperateResult.createCustomizeFail(
                            OpenUserProfileError.SERVER_ERROR, result.errInfo.errCode.toString()
                        )
                    )
                }
            }.start()
        return
    }

    override fun dealUserRelation(
        originParamJSON: JSONObject,
        action: String?,
        userId: String?,
        listener: DealUserRelationListener
    ) {
        // Checks run in order: host support, then userId, then action. Each failure names the
        // field that was rejected.
        if (!AppLifecycleReporter.supportDealUserRelation()) {
            listener.hostNotSupport();
            return;
        }
        // The literal text "null" counts as a missing userId, just like an empty one.
        if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "null")) {
            listener.onDealUserRelationFail("userId");
            return;
        }
        if (!TextUtils.equals(action, "follow") && !TextUtils.equals(action, "unfollow")) {
            listener.onDealUserRelationFail("action");
            return;
        }

        // The full original parameter object is forwarded as a JSON string together with the app's
        // ttId.
        val miniAppId: String = appContext.appInfo.ttId
        val eventParams = originParamJSON.toString()
        AppLifecycleReporter.requestDealUserRelation(
            eventParams,
            miniAppId,
            object : IpcListener<String> {
                override fun onConnectError() {
                    listener.onInternalError("ipc fail")
                }

                override fun onResponse(callbackData: String?) {
                    var callbackData = callbackData
                    // A null response is an internal error, while an empty one is mapped to the
                    // failure branch below.
                    if (callbackData == null) {
                        listener.onInternalError("null callbackData")
                        return;
                    }
                    if (callbackData.isEmpty()) {
                        callbackData = "fail"
                    }
                    // Only the exact string "ok" succeeds; "OK" or any other text gives
                    // resultFail.
                    when (callbackData) {
                        "ok" -> listener.onSuccess()
                        else -> listener.onDealUserRelationFail("resultFail")
                    }
                }
            });
    }
}
