/*
 * Answers a session check for a sandboxed app: it reads the app id, asks the platform service to
 * check that app's session, and reports the outcome through callbacks inherited from
 * SessionCheckApiHandler. Control passes from handleApi to the platform service and then into an
 * anonymous listener. That listener maps success to callbackOk and each business error to a
 * specific callback.
 */
package com.bytedance.bdp.appbase.cpapi.account

import android.text.TextUtils
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendOperateListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.appbase.service.protocol.platform.PlatformService
import com.bytedance.bdp.appbase.service.protocol.platform.entity.CheckSessionError
import com.bytedance.bdp.api.handler.SessionCheckApiHandler

class CheckSessionApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : SessionCheckApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val appId = getContext().getService(SandboxAppService::class.java).getAppId()
        // Stops before the platform call when the id is null or empty, so checkSession never
        // receives an empty id. The explicit null test also lets the compiler treat appId as
        // non-null below.
        if (TextUtils.isEmpty(appId) || appId == null) {
            callbackInternalError("empty appid")
            return
        }
        getContext().getService(PlatformService::class.java).checkSession(
            getContext(),
            appId,
            object : ExtendOperateListenerWrapper<CheckSessionError>(this) {

                override fun onSuccess() {
                    callbackOk()
                }

                override fun onBusinessError(
                    errorEnum: CheckSessionError,
                    checkSessionResult: ExtendOperateResult<CheckSessionError>
                ) {
                    handleSessionError(errorEnum, checkSessionResult)
                }

                fun handleSessionError(
                    errorEnum: CheckSessionError,
                    checkSessionResult: ExtendOperateResult<CheckSessionError>
                ) {
                    // Only the empty and expired cases have their own callbacks. Any other error
                    // value reaches callbackUnknownError with the fixed text "onBusinessError".
                    when (errorEnum) {
                        CheckSessionError.SESSION_IS_EMPTY -> callbackSessionEmpty()
                        CheckSessionError.SESSION_IS_EXPIRED -> callbackSessionExpired()
                        else -> callbackUnknownError("onBusinessError")
                    }
                }
            }
        )
    }
}
