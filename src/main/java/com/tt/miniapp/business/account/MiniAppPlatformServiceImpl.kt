/*
 * Backs the mini-app PlatformService by delegating to UserInfoManager and InnerHostProcessBridge.
 * Session lookups key on the app id obtained from SandboxAppService. Both loginPlatform overloads
 * start UserInfoManager's asynchronous login and turn its response into a session plus a JSON of
 * code, anonymousCode and isLogin. They differ only in the listener style used to report that
 * result. requestLoginPlatform wraps the caller's listeners in UserInfoManager's listener
 * interfaces. Phone-number binding is not handled here and always throws.
 */
package com.tt.miniapp.business.account

import android.text.TextUtils
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.NetResultHelper
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.appbase.service.protocol.platform.GetBindPhoneListener
import com.bytedance.bdp.appbase.service.protocol.platform.HostClientLoginListener
import com.bytedance.bdp.appbase.service.protocol.platform.PlatformLoginListener
import com.bytedance.bdp.appbase.service.protocol.platform.PlatformService
import com.bytedance.bdp.appbase.service.protocol.platform.entity.LoginPlatformResult
import com.bytedance.bdp.network.request.ErrorInfo2
import com.tt.miniapp.manager.UserInfoManager
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import org.json.JSONObject

class MiniAppPlatformServiceImpl constructor(appContext: BdpAppContext) : PlatformService(appContext) {

    /**
     * sessionKey is ignored and the session is looked up by app id alone. A null app id is sent to
     * the bridge as an empty string rather than short-circuited.
     */
    override fun getPlatformSession(sessionKey: String): String? {
        return InnerHostProcessBridge.getPlatformSession(
                appContext.getService(SandboxAppService::class.java).getAppId() ?: "")
    }

    override fun getPlatformSessionExpiredTime(sessionKey: String): Long? {
        val appId = appContext.getService(SandboxAppService::class.java).getAppId()
        // Unlike getPlatformSession, a null or empty app id returns null here without querying the
        // bridge.
        if (TextUtils.isEmpty(appId)){
            return null
        }
        // The elvis only satisfies the compiler, because a null appId has already returned above.
        return InnerHostProcessBridge.getPlatformSessionExpiredTime(appId ?: "")
    }

    override fun loginPlatform(lastRequestSession: String?, timeoutInMS: Long, loginListener: PlatformLoginListener) {
        appContext.getService(UserInfoManager::class.java)
                .loginMiniAppPlatform(timeoutInMS, ErrorInfo2().apply {
                    tips = lastRequestSession
                })
                .map { response ->
                    response.data?.let {
                        val dataJson = JSONObject()
                        dataJson.put("code", it.data.code)
                        dataJson.put("anonymousCode", it.data.anonymousCode)
                        dataJson.put("isLogin", it.data.isLogin)
                        // A missing session is reported as an empty string, so success always gets
                        // a non-null session.
                        loginListener.onLoginSuccess(it.data.session ?: "", dataJson)
                    } ?: loginListener.onLoginFail(response.errInfo.msg)
                }
                .start()
    }

    /**
     * Same login flow as the overload above, but the outcome is wrapped in a DataFetchResult.
     * Success becomes an OK result carrying LoginPlatformResult. Failure becomes a server-error
     * result converted from errInfo.
     */
    override fun loginPlatform(session: String?, timeoutInMS: Long, loginListener: SimpleDataFetchListener<LoginPlatformResult>) {
        appContext.getService(UserInfoManager::class.java)
                .loginMiniAppPlatform(timeoutInMS, ErrorInfo2().apply { tips = session })
                .map { response ->
                    response.data?.let {
                        val dataJson = JSONObject()
                        dataJson.put("code", it.data.code)
                        dataJson.put("anonymousCode", it.data.anonymousCode)
                        dataJson.put("isLogin", it.data.isLogin)
                        loginListener.onCompleted(DataFetchResult.createOK(LoginPlatformResult(it.data.session ?: "", dataJson)))
                    } ?: loginListener.onCompleted(NetResultHelper.convertDataServerError(response.errInfo))

                }
                .start()
    }

    override fun requestLoginPlatform(needReLogin: Boolean, timeoutInMS: Long, platformLoginListener: PlatformLoginListener, hostClientLoginListener: HostClientLoginListener?) {
        val userInfoManager = appContext.getService(UserInfoManager::class.java)
        // Adapts UserInfoManager callbacks to the caller's PlatformLoginListener, mapping a null
        // failure message to an empty string.
        val miniAppPlatformLoginListener: UserInfoManager.MiniAppPlatformLoginListener = object : UserInfoManager.MiniAppPlatformLoginListener {
            override fun onLoginSuccess(session: String, dataJson: JSONObject?) {
                platformLoginListener.onLoginSuccess(session,dataJson)
            }

            override fun onLoginFail(failMsg: String?) {
                platformLoginListener.onLoginFail(failMsg ?: "")
            }
        }
        val hostPlatLoginListener: UserInfoManager.HostClientLoginListener = object : UserInfoManager.HostClientLoginListener {
            // Host-triggered login prompts are dropped, and their tips are not forwarded.
            override fun onTriggerHostClientLogin(tips: String?) {
            }

            override fun onLoginSuccess() {
                // hostClientLoginListener is optional. When it is null, every host-login outcome
                // is silently discarded.
                hostClientLoginListener?.onLoginSuccess()
            }

            override fun onLoginFail(failMsg: String?) {
                // The failure message is dropped because the caller's onLoginFail takes no
                // argument.
                hostClientLoginListener?.onLoginFail()
            }

            override fun onLoginWhenBackground() {
                hostClientLoginListener?.onLoginWhenBackground()
            }

            override fun onLoginUnSupport() {
                // An unsupported host login reaches the caller as an ordinary failure.
                hostClientLoginListener?.onLoginFail()
            }
        }
        userInfoManager.requestLoginMiniAppPlatform(
            needReLogin,
            timeoutInMS,
            miniAppPlatformLoginListener,
            hostPlatLoginListener
        )
    }

    /**
     * 请使用 context.getService(AccountService::class.java).getPhoneNumberManager().getBindPhoneNumber()
     */
    override fun requestGetBindPhoneNumber(allowHostDialog: Boolean, allowHostPreviewPhone: Boolean, getBindPhoneListener: GetBindPhoneListener) {
        // Thrown on every call, whatever the arguments.
        throw RuntimeException("use context.getService(AccountService::class.java).getPhoneNumberManager().getBindPhoneNumber() instead")
    }
}
