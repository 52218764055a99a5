/*
 * Requests open-platform authorization for a list of scopes once the base AuthHandler has called
 * onAuthorized. It returns the granted auth code and permissions. An empty scope list is rejected
 * at once. Otherwise the scopes go to AwemeAbilityService.requestOpenAuth with a listener wrapper.
 * On success the listener builds a result with the auth code as the ticket and the granted
 * permissions as a JSON array. On business errors it maps each AuthFailType to a specific fail
 * method.
 */
package com.bytedance.bdp.aweme.api

import com.bytedance.bdp.api.handler.AuthHandler
import com.bytedance.bdp.appbase.aweme.contextservice.AwemeAbilityService
import com.bytedance.bdp.appbase.aweme.contextservice.AwemeAbilityService.AuthFailType
import com.bytedance.bdp.appbase.aweme.contextservice.AwemeAbilityService.AuthResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendDataFetchListenerWrapper
import org.json.JSONArray

class RequestAuthApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AuthHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun onAuthorized(paramParser: ScopesParams, apiInvokeInfo: ApiInvokeInfo) {
        // scopes is a JSONArray, so an empty array stops here before any service call is made.
        if (paramParser.scopes.length() == 0) {
            failScopesEmpty()
            return
        }
        val service: AwemeAbilityService = context.getService(AwemeAbilityService::class.java)
        // Inside the object expression's supertype constructor arguments, this refers to the
        // enclosing handler, so the wrapper is bound to the handler. Inside the object's own
        // methods, this is the listener object.
        service.requestOpenAuth(
            paramParser.scopes,
            object :
                ExtendDataFetchListenerWrapper<AwemeAbilityService.AuthResult, AwemeAbilityService.AuthFailType>(
                    this
                ) {
                override fun onSuccess(data: AuthResult) {
                    // this here is the listener, where the private handleAuthResult is declared.
                    this.handleAuthResult(data)
                }

                private fun handleAuthResult(authResult: AuthResult) {
                    // The auth code is sent back under the ticket field, and the granted
                    // permissions are rebuilt as a JSONArray for the result params.
                    callbackOk(
                        AuthResultBuilder
                            .create()
                            .withTicket(authResult.authCode)
                            .withGrantPermissions(JSONArray(authResult.grantPermissions))
                            .getParams()
                    )
                }

                override fun onBusinessError(
                    failType: AuthFailType,
                    operateResult: ExtendDataFetchResult<AuthResult, AuthFailType>
                ) {
                    // The full fetch result is passed along with the fail type so that its errMsg
                    // can be forwarded.
                    this.handleAuthFailure(failType, operateResult)
                }

                private fun handleAuthFailure(
                    authFailType: AuthFailType,
                    failResult: ExtendDataFetchResult<AuthResult, AuthFailType>
                ) {
                    // CANCEL and REQUEST_NO_USAGE_SCOPE report without a message, while the login
                    // and the three request failures forward failResult.errMsg. Any other fail
                    // type yields callbackUnknownError with "onFail".
                    when (authFailType) {
                        AuthFailType.CANCEL -> failAuthDeny()
                        AuthFailType.LOGIN_FAIL -> failLogin(failResult.errMsg)
                        AuthFailType.REQUEST_AUTH_TICKET_FAIL -> failRequestAuthTicket(failResult.errMsg)
                        AuthFailType.REQUEST_AUTH_SCOPE_INFO_FAIL -> failRequestAuthScopeInfo(
                            failResult.errMsg
                        )
                        AuthFailType.REQUEST_AUTH_CODE_FAIL -> failRequestAuthCode(failResult.errMsg)
                        AuthFailType.REQUEST_NO_USAGE_SCOPE -> failNoUsageScope()
                        else -> callbackUnknownError("onFail")
                    }
                }
            })
    }
}
