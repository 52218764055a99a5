/*
 * Logs the user into the host app and uses a per-API state in CpApiStateService to guard against
 * overlapping calls. handleApi marks the API EXECUTING before calling the host service, and each
 * listener outcome maps to one callback. Once a result passes through onCallbackData, the state
 * goes back to DEFAULT so a later call can run.
 */
package com.bytedance.bdp.cpapi.account.handler

import com.bytedance.bdp.api.handler.LoginHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.api.CpApiStateService
import com.bytedance.bdp.appbase.service.protocol.host.HostService

internal class LoginHostAppApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    LoginHandler(apiRuntime, apiInfoEntity) {

    private val cpApiStateService: CpApiStateService = context.getService(CpApiStateService::class.java)

    override fun onCallbackData(result: ApiCallbackData) {
        super.onCallbackData(result)
        cpApiStateService.changeCpApiState(apiName, CpApiStateService.CpApiStateType.DEFAULT)
    }

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        // A second call made while a login is still running gets the in-progress report instead of
        // starting another host login.
        if (cpApiStateService.getCpApiState(apiName) == CpApiStateService.CpApiStateType.EXECUTING) {
            reportLoginInProgress()
            // If the in-progress report passes through onCallbackData, the state is reset to
            // DEFAULT; setting EXECUTING again keeps the first login marked as running.
            cpApiStateService.changeCpApiState(
                apiName,
                CpApiStateService.CpApiStateType.EXECUTING
            )
            return
        }
        cpApiStateService.changeCpApiState(apiName, CpApiStateService.CpApiStateType.EXECUTING)
        context.getService(HostService::class.java).loginHostApp(object :
            HostService.HostAppLoginListener {
            override fun onLoginSuccess() {
                callbackOk()
            }

            // The failure text from the host is dropped; only the generic login-failed report is
            // sent.
            override fun onLoginFail(param: String) {
                reportLoginFailed()
            }

            override fun onLoginWhenBackground() {
                callbackAppInBackground()
            }

            override fun onLoginUnSupport() {
                callbackFeatureNotSupport()
            }
        })
    }
}
