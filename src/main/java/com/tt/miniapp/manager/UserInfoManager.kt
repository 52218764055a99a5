/*
 * Connects the mini app to two logins: the host client's account, reached through
 * BdpAccountService from BdpManager, and the mini program platform's, reached through a lazily
 * made UserInfoRequester. requestLoginMiniAppPlatform ties them together. When the host is not
 * logged in and a re-login is asked for, it first runs requestLoginHostClient. The platform login
 * starts only after the host reports success, and every other host outcome becomes a platform
 * failure. Phone lookup and binding also go through the account service. The service and the host
 * user info are asked for afresh on each call, so only the requester is kept.
 */
package com.tt.miniapp.manager

import android.app.Activity
import android.os.Bundle
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.network.request.ErrorInfo2
import com.bytedance.bdp.network.request.LoginResponse
import com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpBindPhoneNumberCallback
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpGetMaskedPhoneCallback
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpLoginCallback
import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo
import com.tt.miniapphost.util.ElapsedTimer
import org.json.JSONObject

/**
 * The mini app's view of the user: the host client's login (through the host's BdpAccountService)
 * and the login on the mini program platform (through UserInfoRequester).
 */
class UserInfoManager(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {

    /**
     * Outcomes of a host client login. onLoginWhenBackground has an empty default, so an
     * implementer that doesn't override it hears nothing when no activity is in front.
     */
    interface HostClientLoginListener {
        fun onTriggerHostClientLogin(tips: String?)
        fun onLoginSuccess()
        fun onLoginFail(failMsg: String?)
        fun onLoginUnSupport()
        fun onLoginWhenBackground() {}
    }

    /**
     * On success requestLoginMiniAppPlatform passes the session and a JSON of code, anonymousCode
     * and isLogin. On failure it passes the request's error message or a fixed message.
     */
    interface MiniAppPlatformLoginListener {
        fun onLoginSuccess(session: String, dataJson: JSONObject?)
        fun onLoginFail(failMsg: String?)
    }

    /** onFail codes: 1 internal error, 3 platform auth deny, 4 not logged in. */
    interface GetBindPhoneListener {
        fun onSuccess(phoneNumber: String, encryptedData: String, iv: String)
        /**
         * Called when the host has no bound number and the lookup did not come right after a bind.
         */
        fun onUnbindPhoneNumber()
        fun onFail(code: Int)
    }

    /** onFail codes: 1 failed, 2 not supported by the host. */
    interface BindPhoneListener {
        fun onSuccess()
        fun onFail(failCode: Int)
    }

    interface UserInfoCallback {
        fun onGetUserInfo(userInfo: UserInfoManagerFlavor.UserInfo)
    }

    /**
     * Made on first use, so callers that only touch the host account never build it; every
     * platform login here goes through this one instance.
     */
    val userInfoRequester: UserInfoRequester by lazy { UserInfoRequester(appContext) }

    /**
     * Looked up on each call. Null means the host has no account service: login then reports
     * onLoginUnSupport, the phone lookup code 1 and binding code 2.
     */
    private fun accountService(): BdpAccountService? =
        BdpManager.getInst().getService(BdpAccountService::class.java)

    /** The host client's user as the host reports it now; a host without accounts gives EMPTY. */
    val hostClientUserInfo: UserInfoManagerFlavor.UserInfo
        get() = toUserInfo(accountService()?.userInfo)

    /**
     * Calls back at once on the caller's thread with hostClientUserInfo, before this method
     * returns.
     */
    fun fetchHostClientUserInfo(callback: UserInfoCallback) {
        callback.onGetUserInfo(hostClientUserInfo)
    }

    /**
     * Unlike requestLoginMiniAppPlatform, this returns the chain and leaves starting it and
     * reading its result to the caller; the start time is taken at this call.
     */
    fun loginMiniAppPlatform(timeoutInMS: Long, params: ErrorInfo2): Chain<NetResult<LoginResponse>> {
        return userInfoRequester.loginMiniAppPlatform(ElapsedTimer.uptimeNow(), params)
    }

    /**
     * Logs in on the platform; when the host client is not logged in and needReLogin is set, the
     * host login runs first (reported to hostClientLoginListener).
     */
    fun requestLoginMiniAppPlatform(needReLogin: Boolean, loginStartTime: Long,
                                    listener: MiniAppPlatformLoginListener,
                                    hostClientLoginListener: HostClientLoginListener?) {
        // Kept as a lambda so it can run right away or later from the host login's success
        // callback. A response counts as success only when its data carries a session. A missing
        // data part goes to onLoginFail with the request's error message.
        val platformLogin = {
            userInfoRequester.loginMiniAppPlatform(loginStartTime, ErrorInfo2()).map { response ->
                val data = response.data?.data
                if (data?.session != null) {
                    val dataJson = JSONObject()
                    dataJson.put("code", data.code)
                    dataJson.put("anonymousCode", data.anonymousCode)
                    dataJson.put("isLogin", data.isLogin)
                    listener.onLoginSuccess(data.session ?: "", dataJson)
                } else {
                    listener.onLoginFail(response.errInfo.msg)
                }
            }.start()
        }
        // Example: with the host logged in, the platform login runs at once whatever needReLogin
        // is. With the host logged out and needReLogin false, it still runs, without a host login
        // first.
        if (hostClientUserInfo.isLogin || !needReLogin) {
            platformLogin()
            return
        }
        // Each host outcome first goes to hostClientLoginListener, which may be null. Any outcome
        // other than success or the login being shown is then reported to listener as a platform
        // failure, with the host's message or a fixed one.
        requestLoginHostClient(object : HostClientLoginListener {
            override fun onTriggerHostClientLogin(tips: String?) {
                hostClientLoginListener?.onTriggerHostClientLogin(tips)
            }

            override fun onLoginSuccess() {
                hostClientLoginListener?.onLoginSuccess()
                platformLogin()
            }

            override fun onLoginFail(failMsg: String?) {
                hostClientLoginListener?.onLoginFail(failMsg)
                listener.onLoginFail(failMsg)
            }

            override fun onLoginUnSupport() {
                hostClientLoginListener?.onLoginUnSupport()
                listener.onLoginFail("host login unsupported")
            }

            override fun onLoginWhenBackground() {
                hostClientLoginListener?.onLoginWhenBackground()
                listener.onLoginFail("login when background")
            }
        }, null, null)
    }

    fun requestLoginHostClient(listener: HostClientLoginListener, extraInfo: Map<String, Any?>?, scene: String?) {
        // Uses the app's current activity, so a call while the app is in background ends in
        // onLoginWhenBackground; isGame is always false on this path.
        requestLoginHostClient(appContext.currentActivity, listener, extraInfo, false, scene)
    }

    /** Opens the host's login; without an activity in front, the login can't be shown. */
    fun requestLoginHostClient(activity: Activity?, listener: HostClientLoginListener,
                               extraInfo: Map<String, Any?>?, isGame: Boolean, scene: String?) {
        val account = accountService()
        // The service is checked before the activity, so a host without accounts reports
        // onLoginUnSupport even in background.
        if (account == null) {
            listener.onLoginUnSupport()
            return
        }
        if (activity == null) {
            listener.onLoginWhenBackground()
            return
        }
        val params = HashMap<String, Any>()
        // Null values are dropped because params holds only non-null values. scene is put after
        // the extras, so it overwrites an extra under the key scene.
        extraInfo?.forEach { (k, v) -> if (v != null) params[k] = v }
        scene?.let { params["scene"] = it }
        val started = account.login(activity, params, object : BdpLoginCallback {
            override fun onSuccess(userInfo: BdpUserInfo?) {
                listener.onLoginSuccess()
            }

            override fun onCancel(errCode: String?, errMsg: String?) {
                listener.onLoginFail(errMsg ?: "login cancel")
            }

            override fun onFail(errCode: String?, errMsg: String?) {
                listener.onLoginFail(errMsg ?: "login fail")
            }
        })
        // login returns whether the host started its login flow. When it did, the scene is handed
        // on as the tips of onTriggerHostClientLogin; otherwise the login counts as unsupported.
        if (started) listener.onTriggerHostClientLogin(scene) else listener.onLoginUnSupport()
    }

    /**
     * The host knows the user's bound phone; the number goes to the mini app as the host hands it
     * (masked), with no encrypted data or iv.
     */
    fun requestGetBindPhoneNumber(appInfo: AppInfo?, fromBindPhone: Boolean, listener: GetBindPhoneListener) {
        val account = accountService()
        if (account == null) {
            listener.onFail(1)
            return
        }
        // The host account must be logged in before its phone can be asked for; code 4 tells the
        // caller so.
        if (!hostClientUserInfo.isLogin) {
            listener.onFail(4)
            return
        }
        account.getMaskedPhone(object : BdpGetMaskedPhoneCallback {
            override fun onSuccess(maskedPhoneNumber: String?) {
                if (maskedPhoneNumber.isNullOrEmpty()) {
                    // Right after a bind the number must be there; asking to bind again would loop.
                    if (fromBindPhone) listener.onFail(1) else listener.onUnbindPhoneNumber()
                } else {
                    listener.onSuccess(maskedPhoneNumber, "", "")
                }
            }

            override fun onFail(message: String?) {
                // Any failure of the host lookup maps to code 1, and its message is dropped.
                listener.onFail(1)
            }
        })
    }

    fun requestBindPhoneNumber(listener: BindPhoneListener) {
        val account = accountService()
        val activity = appContext.currentActivity
        // A missing service and a missing activity both give code 2, the same as a bind the host
        // refuses to start.
        if (account == null || activity == null) {
            listener.onFail(2)
            return
        }
        val started = account.bindPhoneNumber(activity, object : BdpBindPhoneNumberCallback {
            override fun onSuccess() {
                listener.onSuccess()
            }

            override fun onFail(message: String?) {
                listener.onFail(1)
            }
        })
        // bindPhoneNumber reports whether the bind flow started. A refused start is code 2, while
        // a started flow that fails later is code 1.
        if (!started) listener.onFail(2)
    }

    companion object {
        /**
         * Copies the host's user fields into a Bundle that UserInfoManagerFlavor.UserInfo is built
         * from; the host's secUID goes under sec_uid. Null input gives the shared EMPTY instead.
         */
        private fun toUserInfo(info: BdpUserInfo?): UserInfoManagerFlavor.UserInfo {
            if (info == null) return UserInfoManagerFlavor.UserInfo.EMPTY
            val bundle = Bundle()
            bundle.putString("avatarUrl", info.avatarUrl)
            bundle.putString("nickName", info.nickName)
            bundle.putString("gender", info.gender)
            bundle.putString("country", info.country)
            bundle.putBoolean("isLogin", info.isLogin)
            bundle.putString("language", info.language)
            bundle.putString("sessionId", info.sessionId)
            bundle.putString("userId", info.userId)
            bundle.putString("sec_uid", info.secUID)
            return UserInfoManagerFlavor.UserInfo(bundle)
        }
    }
}
