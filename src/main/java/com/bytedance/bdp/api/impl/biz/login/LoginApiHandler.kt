/*
 * Handles the mini-app login call by recording a start time and an "mp_login" event, then asking
 * the platform to log in with the host app's session when the host user has one. The one case that
 * skips the platform request is when the host user is not logged in and force is set. Then the
 * host login flow runs instead, and a successful host login leads to a second platform attempt.
 * Both attempts pass the same startTime field, which process sets once at the start. Platform
 * server errors are reported as service failures carrying the network error code.
 */
package com.bytedance.bdp.api.impl.biz.login

import com.bytedance.bdp.api.handler.LoginApiHandler as BaseLoginApiHandler
import com.bytedance.bdp.api.handler.LoginApiHandler.LoginParams
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleDataFetchListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.appbase.service.protocol.host.HostService
import com.bytedance.bdp.appbase.service.protocol.platform.PlatformService
import com.bytedance.bdp.appbase.service.protocol.platform.entity.LoginPlatformResult
import com.tt.miniapphost.util.ElapsedTimer

/**
 * login api handler
 */
class LoginApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : BaseLoginApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    /**
     * Written only by process before any platform request, so the first attempt and the retry
     * after host login report the same start point.
     */
    private var startTime: Long = 0

    /**
     * Returns false only when the host user is not logged in and isForce is true, and then no
     * request is sent. Otherwise it starts the platform login and returns true, and the result
     * arrives later through the listener callbacks. For example, with no host login and force
     * false, hostSession stays null and the platform request still goes out.
     */
    private fun tryLoginPlatform(isForce: Boolean): Boolean {
        val hostInfoService = context.getService(HostInfoService::class.java)
        val hostDependAppUserInfo = hostInfoService.hostAppUserInfo
        if (!hostDependAppUserInfo.isLogin && isForce) {
            //没有登录且是强制的话什么都不做直接弹登录界面
            return false
        }
        var hostSession: String? = null
        if (hostDependAppUserInfo.isLogin) {
            //如果已经登录了则把hostSession传给小程序平台
            hostSession = hostDependAppUserInfo.sessionId
        }
        context.getService(PlatformService::class.java).loginPlatform(hostSession, startTime, object : SimpleDataFetchListenerWrapper<LoginPlatformResult>(this) {
            override fun onSuccess(data: LoginPlatformResult) {
                callbackOk(SandboxJsonObject(data.data))
            }

            //统一处理错误信息
            override fun onCommonError(operateResult: DataFetchResult<LoginPlatformResult>) {
                //小程序服务端错误返回网络错误码
                if (operateResult.isPlatformServerError) {
                    // The network error code is passed as its decimal text, so the caller sees the
                    // server's code rather than the generic error mapping of the superclass.
                    failService(operateResult.errMsg, operateResult.netErrorCode.toString())
                } else {
                    super.onCommonError(operateResult)
                }
            }
        })
        return true
    }

    override fun process(paramParser: LoginParams, apiInvokeInfo: ApiInvokeInfo) {
        startTime = ElapsedTimer.uptimeNow()
        val builder = BdpAppEvent.Builder("mp_login", context.appInfo)
        builder.build().flush()

        //如果平台登录没登过则登录宿主
        val isForce = paramParser.force
        // True means a platform request is already under way and will answer the call itself, so
        // host login must not start as well.
        if (tryLoginPlatform(isForce)) {
            return
        }

        context.getService(HostService::class.java).loginHostApp(object : HostService.HostAppLoginListener {
            override fun onLoginSuccess() {
                // The retry uses the same force flag, so it sends a request unless the host user
                // still reads as not logged in under force. That case becomes the internal error
                // "getHostSessionFail".
                if(!tryLoginPlatform(paramParser.force)){
                    this@LoginApiHandler.callbackInternalError("getHostSessionFail")
                }
            }

            override fun onLoginFail(failReason: String) {
                failHostLogin() //宿主登录失败
            }

            override fun onLoginUnSupport() {
                callbackFeatureNotSupport() //宿主不支持登录
            }

            override fun onLoginWhenBackground() {
                callbackAppInBackground() //回调给开发者
            }
        })
    }
}
