/*
 * Fetches a verification token for the local phone number through the account service's phone
 * number manager and returns it to the app. Only onSuccess is overridden in the anonymous
 * listener. It hands the result to handleToken, which fills the response params through
 * VerifyTokenBuilder and sends them with callbackOk.
 */
package com.bytedance.bdp.appbase.cpapi.account

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleDataFetchListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.account.AccountService
import com.bytedance.bdp.appbase.service.protocol.account.manager.IPhoneNumberManager
import com.bytedance.bdp.api.handler.VerifyTokenApiHandler

class GetLocalPhoneNumberTokenApiHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) :
    VerifyTokenApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        getContext().getService(AccountService::class.java).getPhoneNumberManager().getLocalPhoneNumberToken(
            object : SimpleDataFetchListenerWrapper<IPhoneNumberManager.LocalPhoneNumberToken>(this) {
                override fun onSuccess(result: IPhoneNumberManager.LocalPhoneNumberToken) {
                    handleToken(result)
                }

                // The response carries two values from the result, verifyToken and from, and
                // nothing else.
                fun handleToken(result: IPhoneNumberManager.LocalPhoneNumberToken) {
                    callbackOk(
                        VerifyTokenBuilder.create()
                            .setVerifyToken(result.verifyToken)
                            .setFrom(result.from)
                            .params
                    )
                }
            })
    }
}
