/*
 * Declares a context service for a BdpAppContext that requests open authorization from given JSON
 * parameters. Implementations answer through the listener with either an AuthResult, which holds
 * the auth code and granted permissions, or an AuthFailType naming the failed step.
 */
package com.bytedance.bdp.appbase.aweme.contextservice

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendDataFetchListenerWrapper
import org.json.JSONObject

abstract class AwemeAbilityService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    enum class AuthFailType {
        CANCEL,
        LOGIN_FAIL,
        REQUEST_AUTH_TICKET_FAIL,
        REQUEST_AUTH_SCOPE_INFO_FAIL,
        REQUEST_NO_USAGE_SCOPE,
        REQUEST_AUTH_CODE_FAIL
    }

    /**
     * @property authCode 授权码
     * @property grantPermissions 授予的权限
     */
    data class AuthResult(
        val authCode: String,
        val grantPermissions: List<String>
    )

    abstract fun requestOpenAuth(params: JSONObject, listener: ExtendDataFetchListenerWrapper<AuthResult, AuthFailType>)
}
