/*
 * Bridges the mini-app host account interface onto the account SDK and the app's router service.
 * User info and login state are read from the AccountDelegate singleton. Logout callbacks are kept
 * in a list that one lazily created account-event listener fans out to. Both masked-phone calls go
 * through a shared helper that fetches the registered SessionHandler and turns its AuthCallback
 * results into the caller's success or failure lambdas. Login is handed to BittyRouterService, and
 * its result comes back through LoginCallbackAdapter, which rebuilds the user info from the
 * lifecycle reporter's bundle instead of using what the router passed back.
 */
package com.quatetix.aurora_bitty.hostimpl

import android.app.Activity
import android.os.Bundle
import android.webkit.CookieManager
import com.quatetix.aurora_bitty.BittyManager
import com.quatetix.aurora_bitty.BittyRouterService
import com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpBindPhoneNumberCallback
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpGetMaskedPhoneAuthTokenCallback
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpGetMaskedPhoneCallback
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpLoginCallback
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpLogoutCallback
import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.sdk.account.api.AccountEvent
import com.bytedance.sdk.account.api.AccountEventListener
import com.bytedance.sdk.account.api.AuthCallback
import com.bytedance.sdk.account.api.AuthResult
import com.bytedance.sdk.account.api.ServiceRegistry
import com.bytedance.sdk.account.authorize.callback.SessionHandler
import com.bytedance.sdk.account.impl.AccountDelegate
import com.tt.miniapp.manager.UserInfoManagerFlavor
import com.tt.miniapphost.util.AppLifecycleReporter
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class AccountServiceImpl2 : BdpAccountService {

    /**
     * Holds every callback passed to registerLogoutListener, null entries included; the
     * copy-on-write list lets callers add or remove entries while the event listener is iterating,
     * without a concurrent-modification error.
     */
    private val logoutCallbacks = CopyOnWriteArrayList<BdpLogoutCallback?>()
    /**
     * Created on the first registration and reused afterwards, so all callbacks hang off this
     * single AccountEventListener.
     */
    private var logoutListener: AccountEventListener? = null;
    override fun getDomainCookie(domain: String?): String? {
        return null
    }

    override fun getLoginCookie(): String {
        // Returns whatever cookie string the WebView cookie store holds for the login API host, or
        // an empty string when none is set.
        val loginCookie = CookieManager.getInstance().getCookie("http://api.example")
        return loginCookie ?: ""
    }

    override fun getUserInfo(): BdpUserInfo {
        val userInfo = AccountDelegate.getInstance(BittyManager.application)
        return BdpUserInfo().apply {
            avatarUrl = userInfo.getAvatarUrl()
            nickName = userInfo.getNickName()
            // Gender and user id are turned into strings for BdpUserInfo, while language and
            // country come from the device locale rather than from the account.
            gender = userInfo.getGender().toString()
            language = Locale.getDefault().language
            country = Locale.getDefault().country
            isLogin = AccountDelegate.getInstance(BittyManager.application).isLogin()
            userId = userInfo.getUserId().toString()
            sessionId = userInfo.getSessionId()
        }
    }

    override fun getUserUniqueId(): String? {
        return null
    }

    override fun getCurrentCarrier(): String {
        return ""
    }

    override fun unRegisterLogoutListener(logoutListener: BdpLogoutCallback?) {
        // Removing a callback that was never added changes nothing, and the shared
        // AccountEventListener stays attached even when the list empties, so later events find
        // nothing to notify.
        logoutCallbacks.remove(logoutListener)
    }

    override fun registerLogoutListener(logoutListener: BdpLogoutCallback?) {
        logoutCallbacks.add(logoutListener)
        if (this.logoutListener == null) {
            this.logoutListener = object : AccountEventListener() {
                override fun onAccountEvent(type: AccountEvent?) {
                    if (type == null) {
                        return
                    }
                    // event types 1 and 2 mean the user has been logged out
                    if (type.eventType == 1 || type.eventType == 2) {
                        // Every registered callback is told about the logout, and null entries are
                        // skipped by the safe call.
                        logoutCallbacks.forEach {
                            it?.logout()
                        }
                    }
                }

            }
        }
        AccountDelegate.getInstance(BittyManager.application).addListener(this.logoutListener)
    }

    // The masked number and its token come from the carrier one-click login session, which the
    // account channel sets up; before that, or when the carrier refuses, the caller gets onFail.
    override fun getMaskedPhone(callback: BdpGetMaskedPhoneCallback?) {
        oneClick({ callback?.onFail(it) }) { session, answer ->
            session.startSession(answer { callback?.onSuccess(it.getString("security_phone")) })
        }
    }

    override fun getMaskedPhoneAuthToken(callback: BdpGetMaskedPhoneAuthTokenCallback?) {
        oneClick({ callback?.onFail(it) }) { session, answer ->
            session.endSession(answer { callback?.onSuccess(it.getString("access_token"), it.getString("net_type")) })
        }
    }

    /**
     * If no SessionHandler is registered, fail gets a fixed message and ask never runs; otherwise
     * ask gets the handler and a factory that wraps a Bundle consumer into an AuthCallback. A null
     * success bundle becomes "no result", and a failure becomes "code: message", so code 5 with
     * message "denied" gives "5: denied", and a null result gives "null: null".
     */
    private fun oneClick(fail: (String) -> Unit, ask: (SessionHandler, ((Bundle) -> Unit) -> AuthCallback) -> Unit) {
        val session = ServiceRegistry.getService(SessionHandler::class.java) ?: return fail("one-click login is not set up")
        ask(session) { success ->
            object : AuthCallback {
                override fun onSuccess(bundle: Bundle?) = bundle?.let(success) ?: fail("no result")
                override fun onFailure(result: AuthResult?) = fail("${result?.code}: ${result?.message}")
            }
        }
    }

    override fun bindPhoneNumber(
        activity: Activity,
        callback: BdpBindPhoneNumberCallback
    ): Boolean {
        // Returns true without invoking the callback.
        return true
    }

    override fun login(
        activity: Activity,
        params: HashMap<String?, Any?>?,
        loginCallback: BdpLoginCallback?
    ): Boolean {
        // When BittyRouterService is not registered, login returns false and loginCallback is
        // never called; a null params map is replaced by an empty one, and the cast only relabels
        // the key and value types.
        return ServiceManager.getService(BittyRouterService::class.java)?.openLogin(
            activity,
            @Suppress("UNCHECKED_CAST") ((params ?: HashMap<String?, Any?>()) as HashMap<String, Any>),
            LoginCallbackAdapter(wrapped = loginCallback)
        )
            ?: false
    }

    /**
     * Forwards cancel and fail unchanged, but on success ignores the userInfo argument and builds
     * the result from the bundle AppLifecycleReporter holds at that moment.
     */
    class LoginCallbackAdapter(private val wrapped: BdpLoginCallback?) : BdpLoginCallback {
        override fun onSuccess(userInfo: BdpUserInfo?) {
            val info = AppLifecycleReporter.getUserInfoBundle()?.let { UserInfoManagerFlavor.UserInfo(it) }
            // Without that bundle, the router's success reaches the wrapped callback as a failure
            // with code "-2".
            if (info == null) {
                wrapped?.onFail("-2", "userinfo is null")
                return
            }
            wrapped?.onSuccess(BdpUserInfo().apply {
                avatarUrl = info.avatarUrl
                nickName = info.nickName
                // Missing language and country fall back to "zh" and "CN".
                language = info.language ?: "zh"
                country = info.country ?: "CN"
                isLogin = info.isLogin
                userId = info.userId
                secUID = info.secUID
                sessionId = info.sessionId
            })
        }

        override fun onCancel(errCode: String?, errMsg: String?) {
            wrapped?.onCancel(errCode, errMsg)
        }

        override fun onFail(errCode: String?, errMsg: String?) {
            wrapped?.onFail(errCode, errMsg)
        }

    }

    override fun updateDomainCookie(url: String?, cookies: MutableList<String>?) {
    }
}
