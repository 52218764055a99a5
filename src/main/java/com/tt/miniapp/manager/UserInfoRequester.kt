/*
 * Wraps the app user requester with the values its platform requests need, and it checks the login
 * and user-info responses. App id, aid, device platform, host session and platform session all
 * come from app services or the host process bridge. A missing or empty value throws
 * ReqParamError. A successful login saves the platform session, the anonymous id and the open id,
 * each in its own local store. The user-info flows first check on the IO thread that the feature
 * is enabled, that the host user is logged in and that a platform session exists. Only then do
 * they request data, and getUserInfo and getUserProfile also suspend until the permission dialog
 * answers.
 */
package com.tt.miniapp.manager

import android.text.TextUtils
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.netapi.base.DefCallerErrorCode
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.appbase.netapi.base.RespParamError
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.appbase.service.protocol.host.HostAppUserInfo
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.network.request.AppUserRequester
import com.bytedance.bdp.network.request.ErrorInfo2
import com.bytedance.bdp.network.request.LoginResponse
import com.bytedance.bdp.network.request.AuthConfig
import com.bytedance.bdp.network.request.UserInfoResponse
import com.tt.miniapp.event.Event
import com.tt.miniapp.mmkv.KVUtil
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.miniapphost.feature.AppLifecycleReporter
import com.tt.miniapphost.util.ElapsedTimer

/**
 * mini app open ability info requester
 *
 */
class UserInfoRequester(context: BdpAppContext) : AppUserRequester(context) {

    /**
     * Reads the current mini app id from the sandbox app service, and throws ReqParamError when it
     * is null rather than sending a request without it.
     */
    override fun getQuery_LoginMiniApp_Appid(): String {
        return (appContext.getService(SandboxAppService::class.java).getAppId())
                ?: throw ReqParamError("appid is null")
    }

    /**
     * Sends the stored anonymous id, which is the empty string until a login response has saved
     * one.
     */
    override fun getQuery_LoginMiniApp_Anonymousid(): String {
        return localTmpId
    }

    override fun getQuery_LoginMiniApp_Deviceplatform(): String {
        return BdpAppInfoUtil.getInstance().devicePlatform
    }

    override fun getQuery_OpenId_Appid(): String {
        return (appContext.getService(SandboxAppService::class.java).getAppId())
                ?: throw ReqParamError("appid is null")
    }

    /**
     * Uses the host app id from the app info utility, not the mini app id that the other getters
     * return.
     */
    override fun getQuery_OpenId_Aid(): String {
        return (BdpAppInfoUtil.getInstance().appId)
            ?: throw ReqParamError("aid is null")
    }

    override fun getQuery_UserInfo_Appid(): String {
        return (appContext.getService(SandboxAppService::class.java).getAppId())
                ?: throw ReqParamError("appid is null")
    }

    override fun getHostSessionParam(): String {
        // ifEmpty turns an empty session id into null, so an empty session and a null session both
        // end at the same throw.
        return (appContext.getService(UserInfoManager::class.java).hostClientUserInfo.sessionId)?.let {
            it.ifEmpty { null }
        } ?: throw ReqParamError("host session is empty")
    }

    override fun getPlatformSessionParam(): String {
        // Looks up the platform session saved for this app id by loginMiniAppPlatform. An empty
        // string is treated the same as no session.
        return (InnerHostProcessBridge.getPlatformSession(getQuery_OpenId_Appid()))?.let {
            it.ifEmpty { null }
        } ?: throw ReqParamError("platform session is empty")
    }

    override fun check_LoginMiniApp_ResultValidOrThrow(data: LoginResponse, respHeader: Map<String, String>,
        queries: Map<String, String>, reqHeader: Map<String, String>
    ) {
        // A session and its expiry are required only when isLogin is true. A not-logged-in
        // response passes even with both missing.
        if (data.data.isLogin) {
            if (data.data.session.isNullOrEmpty()) {
                throw RespParamError("isLogin=true but session is empty!")
            }
            if (data.data.sessionExpires == null) {
                throw RespParamError("isLogin=true but session_expires is null!")
            }
        }
    }

    override fun check_UserInfo_ResultValidOrThrow(
        data: UserInfoResponse, respHeader: Map<String, String>,
        queries: Map<String, String>, reqHeader: Map<String, String>
    ) {
        // The three credential fields are checked only when the request asked for
        // withCredentials="true".
        if (queries["withCredentials"] == "true") {
            if (data.data.signature.isNullOrEmpty()) {
                throw RespParamError("withCredentials==true, signature can't be empty")
            }
            if (data.data.iv.isNullOrEmpty()) {
                throw RespParamError("withCredentials==true, iv can't be empty")
            }
            if (data.data.encryptedData.isNullOrEmpty()) {
                throw RespParamError("withCredentials==true, encryptedData can't be empty")
            }
        }
    }

    override fun check_UserInfo_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>) {
        val withEncryptedData = queries["withCredentials"]
        // Null, the empty string and "true" are accepted. Any other value, for example "false", is
        // rejected before the request is sent.
        if (!withEncryptedData.isNullOrEmpty() && withEncryptedData != "true") {
            throw ReqParamError("withCredentials must set true or null")
        }
    }

    /**
     * Kept in the "tmaUser" store under "anonymousId". It reads as the empty string when nothing
     * is stored, and only this class can write it.
     */
    var localTmpId: String
        get() {
            return KVUtil.getSharedPreferences(appContext.applicationContext, "tmaUser")
                    .getString("anonymousId", "") ?: ""
        }
        private set(tmpId) {
            KVUtil.getSharedPreferences(appContext.applicationContext, "tmaUser").edit()
                    .putString("anonymousId", tmpId).commit()
        }

    /**
     * Stored separately from the anonymous id, in "tmaOpenid". Passing "" here is how a login
     * without a user id clears it.
     */
    fun setOpenId(openId: String) {
        KVUtil.getSharedPreferences(appContext.applicationContext, "tmaOpenid").edit()
            .putString("openId", openId).commit()
    }
    fun getLocalOpenId(): String {
        return KVUtil.getSharedPreferences(appContext.applicationContext, "tmaOpenid")
            .getString("openId", "") ?: ""
    }

    /**
     * 登录小程序平台，保存平台 session、anonymousId 与 openId，并上报 mp_login_result
     */
    fun loginMiniAppPlatform(loginStartTime: Long, params: ErrorInfo2): Chain<NetResult<LoginResponse>> {
        // Runs after requestLoginMiniApp. Responses without data skip all saving and the result
        // event but are still passed on unchanged.
        return requestLoginMiniApp(params).map { result ->
            if (result.data != null) {
                //save platform session
                if (!result.data.data.session.isNullOrEmpty()) {
                    // sessionExpires is a relative number of seconds. A missing value counts as 0,
                    // so the session expires at the current time.
                    var expiresAt = result.data.data.sessionExpires

                    if (null == expiresAt) {
                        expiresAt = 0L
                    }
                    // Turns the relative expiry into an absolute one in epoch seconds. For
                    // example, 7200 seconds returned when the clock reads 1000 seconds gives 8200.
                    expiresAt += System.currentTimeMillis() / 1000
                    InnerHostProcessBridge.savePlatformSession(result.data.data.session!!, getQuery_LoginMiniApp_Appid(), expiresAt)
                }
                //save anonymousId
                var id = result.data.data.anonymousId
                // A null id, or one equal to the stored id, is skipped, so the store is written
                // only when the id actually changes.
                if (id == localTmpId) {
                    id = null
                }
                id?.let {
                    localTmpId = it
                }

                // The check is on the raw user_id string, not on the open id. An empty user_id
                // clears the stored open id even if the response carries one.
                if (TextUtils.isEmpty(result.data.data._rawJson_.optString("user_id"))) {
                    setOpenId("")
                } else {
                    // Like the anonymous id, the open id is written only when it is non-null and
                    // differs from the stored value.
                    var openId = result.data.data.openId
                    if (openId == getLocalOpenId()) {
                        openId = null
                    }
                    openId?.let {
                        setOpenId(it)
                    }
                }
                // loginStartTime must come from ElapsedTimer.uptimeNow, or this duration mixes two
                // different clocks.
                val duration = ElapsedTimer.uptimeNow() - loginStartTime
                Event.builder("mp_login_result", appContext, null, null)
                    .kv("duration", duration).flush()
            }
            // Any Throwable caught below, including ReqParamError from the query getters, becomes
            // a fatalError result with the original throwable attached.
            return@map result
        }.catch { tr: Throwable ->
            NetResult(null, HashMap(), ErrorInfo(DefLocalErrorCode.fatalError.code,
                    DefLocalErrorCode.fatalError.msg).apply { this.tr = tr })
        }
    }

    /**
     * Makes the same precondition checks as requestUserInfoData but shows no permission dialog and
     * reports no events.
     */
    fun requestOpenData(params: AuthConfig): Chain<NetResult<UserInfoResponse>> {
        var userInfo: HostAppUserInfo? = null
        return Chain.create<Any>().runOnIO().map {
            // Each failed check returns an error NetResult. Only when every check passes does this
            // block return null, and then nullJoin sends the request.
            if (!AppLifecycleReporter.isUserInfoEnabled()) {
                return@map NetResult<UserInfoResponse>(null, HashMap(), ErrorInfo(DefCallerErrorCode.notSupportError.code,
                    "${DefCallerErrorCode.notSupportError.msg} UserInfo disable!"))
            }
            userInfo = appContext.getService(HostInfoService::class.java).hostAppUserInfo
            // The host login check comes before the platform session check, so a logged-out host
            // user always gets notLoginError.
            if (!userInfo.isLogin) {
                return@map NetResult<UserInfoResponse>(null, HashMap(), ErrorInfo(DefCallerErrorCode.notLoginError.code,
                    "${DefCallerErrorCode.notLoginError.msg} user not login!"))
            } else {
                val appId = appContext.getService(SandboxAppService::class.java).getAppId() ?: return@map NetResult<UserInfoResponse>(null, HashMap(),
                        ErrorInfo(DefLocalErrorCode.reqParamError.code, "empty appId"))
                val platformSession = InnerHostProcessBridge.getPlatformSession(appId)
                return@map if (platformSession.isNullOrEmpty()) {
                    NetResult<UserInfoResponse>(null, HashMap(), ErrorInfo(DefCallerErrorCode.invalidSessionError.code,
                            "user not login on platform!"))
                } else {
                    null
                }
            }
        }.nullJoin {
            // super is used here so that the request goes straight to the base class's
            // requestUserInfo.
            super.requestUserInfo(params)
        }
    }

    /**
     * requestUserInfo, api 是 getUserInfo 或 getUserProfile, 会触发权限弹窗
     */
    fun requestUserInfoData(containUserId: Boolean,
                            isGetUserInfoNewLogic: Boolean,
                            withId: Boolean,
                            params: AuthConfig): Chain<NetResult<UserInfoResponse>> {
        // Taken before any work so that the reported duration also covers the request and the time
        // the dialog waits.
        val startTime = ElapsedTimer.uptimeNow()
        // isGetUserInfoNewLogic only changes the type value reported in events and the infoType
        // shown in the dialog. The request itself does not change.
        val userInfoType = if (isGetUserInfoNewLogic) {
            "anonymous"
        } else {
            "real"
        }
        val bdpPermission: BdpPermission
        val event: String
        val event2: String
        val apiName: String
        // withId chooses between two flows. true gives the USER_INFO permission with getUserInfo
        // events, and false gives USER_PROFILE with getUserProfile events.
        if (withId) {
            bdpPermission = BdpPermission.USER_INFO
            event = "mp_get_user_info"
            event2 = "mp_get_user_info_result"
            apiName = "getUserInfo"
        } else {
            bdpPermission = BdpPermission.USER_PROFILE
            event = "mp_get_user_profile"
            event2 = "mp_get_user_profile_result"
            apiName = "getUserProfile"
        }
        // Only the getUserInfo flow adds user_info_type to its event.
        if (withId) {
            Event.builder(event, appContext, null, null)
                .kv("user_info_type", userInfoType)
                .flush()
        } else {
            Event.builder(event, appContext, null, null)
                .flush()
        }
        // Set inside the IO map and read later in onGranted. The map always runs first, so the
        // value is ready when containUserId needs it.
        var userInfo: HostAppUserInfo? = null
        return Chain.create<Any>().runOnIO().map {
            if (!AppLifecycleReporter.isUserInfoEnabled()) {
                return@map NetResult<UserInfoResponse>(null, HashMap(), ErrorInfo(DefCallerErrorCode.notSupportError.code,
                    "${DefCallerErrorCode.notSupportError.msg} UserInfo disable!"))
            }
            userInfo = appContext.getService(HostInfoService::class.java).hostAppUserInfo
            if (!userInfo.isLogin) {
                return@map NetResult<UserInfoResponse>(null, HashMap(), ErrorInfo(DefCallerErrorCode.notLoginError.code,
                    "${DefCallerErrorCode.notLoginError.msg} user not login!"))
            } else {
                val appId = appContext.getService(SandboxAppService::class.java).getAppId() ?: return@map NetResult<UserInfoResponse>(null, HashMap(),
                        ErrorInfo(DefLocalErrorCode.reqParamError.code, "empty appId"))
                val platformSession = InnerHostProcessBridge.getPlatformSession(appId)
                return@map if (platformSession.isNullOrEmpty()) {
                    NetResult<UserInfoResponse>(null, HashMap(), ErrorInfo(DefCallerErrorCode.invalidSessionError.code,
                            "user not login on platform!"))
                } else {
                    null
                }
            }
        }.nullJoin {
            super.requestUserInfo(params)
        }.join { result ->
            if (result.data == null) {
                Chain.simple(result)
            } else Chain.create<Any>().map {
                val suspendCn = suspendChain<NetResult<UserInfoResponse>>()
                // The returned nickname and avatar are passed to the permission dialog as extra
                // data.
                val buildJson = SandboxJsonObject()
                buildJson.put("nickName", result.data.data.userInfo.nickName)
                buildJson.put("avatarUrl", result.data.data.userInfo.avatarUrl)
                if (withId && isGetUserInfoNewLogic) {
                    buildJson.put("infoType", "anonymous")
                }
                val service = appContext.getService(AuthorizationService::class.java)
                val authorizerManager = service.authorizeManager
                val appAuthorizeEventManager = service.authorizeEventManager
                val request = AppPermissionRequest(listOf(bdpPermission),
                        AppPermissionRequest.RequestExtra.Builder()
                            .setApiName(apiName)
                            .setExtraData(buildJson)
                            .build())
                // Read before the request is made, so it reflects whether this permission was
                // asked for on any earlier call.
                val hasRequestedBefore = authorizerManager.hasRequestedBefore(bdpPermission)
                authorizerManager.requestBdpAppPermission(request, object : AppAuthorizeCallback() {
                        override fun onGranted(result2: AppPermissionResult) {
                            // The report is sent for every getUserProfile call. For getUserInfo it
                            // is sent only under the old logic, and only the first time the
                            // permission is asked. The same rule applies in onDenied and onFail.
                            if (!isGetUserInfoNewLogic && !hasRequestedBefore || !withId) {
                                appAuthorizeEventManager.reportAppPermissionSuccess(bdpPermission.permissionId)
                            }

                            if (containUserId) {
                                // userId and sessionId come from the host user info that was read
                                // before the request. They are added to the raw JSON of the
                                // response being returned.
                                result.data.data.userInfo._rawJson_.put("userId", userInfo!!.userId)
                                result.data.data.userInfo._rawJson_.put("sessionId", userInfo.sessionId)
                            }
                            val builder = Event.builder(event2, appContext, null, null)
                                .kv("duration", ElapsedTimer.uptimeNow() - startTime)

                            if (withId) {
                                builder.kv("user_info_type", userInfoType)
                            }
                            builder.flush()
                            // Resumes the suspended chain with the original response, now possibly
                            // holding userId and sessionId.
                            suspendCn.resume(result)
                        }

                        override fun onDenied(result2: AppPermissionResult) {
                            // 拒绝用户信息授权，上报后台
                            if (!isGetUserInfoNewLogic && !hasRequestedBefore || !withId) {
                                appAuthorizeEventManager.reportAppPermissionAuthDeny(bdpPermission.permissionId)
                            }
                            suspendCn.resume(NetResult(null, HashMap(), ErrorInfo(DefCallerErrorCode.userAuthDenyError.code,
                                    "${DefCallerErrorCode.userAuthDenyError.msg} auth deny")))
                        }

                        // A failed authorization is reported and answered just like a denial: both
                        // use userAuthDenyError and differ only in the message.
                        override fun onFail(result2: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
                            if (!isGetUserInfoNewLogic && !hasRequestedBefore || !withId) {
                                appAuthorizeEventManager.reportAppPermissionAuthDeny(bdpPermission.permissionId)
                            }
                            suspendCn.resume(NetResult(null, HashMap(), ErrorInfo(DefCallerErrorCode.userAuthDenyError.code,
                                    "${DefCallerErrorCode.userAuthDenyError.msg} auth fail")))
                        }
                    })

                //[关键]挂起Chain流程，等待权限弹窗结果回调
                suspendCn.suspend()
                return@map result
            }
        }
    }
}
