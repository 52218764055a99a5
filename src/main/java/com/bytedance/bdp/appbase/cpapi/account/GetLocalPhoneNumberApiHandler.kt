/*
 * Fetches the local phone number through the account service's phone number manager and returns
 * only its masked form to the app. Only onSuccess is overridden in the anonymous listener. It
 * passes the result to handleLocalPhoneNumber, which builds the response params with
 * PhoneMaskBuilder and sends them with callbackOk.
 */
package com.bytedance.bdp.appbase.cpapi.account

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleDataFetchListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.account.AccountService
import com.bytedance.bdp.appbase.service.protocol.account.manager.IPhoneNumberManager
import com.bytedance.bdp.api.handler.PhoneMaskApiHandler

class GetLocalPhoneNumberApiHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) :
    PhoneMaskApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        getContext().getService(AccountService::class.java).getPhoneNumberManager().getLocalPhoneNumber(
            object : SimpleDataFetchListenerWrapper<IPhoneNumberManager.LocalPhoneNumber>(this) {
                override fun onSuccess(result: IPhoneNumberManager.LocalPhoneNumber) {
                    handleLocalPhoneNumber(result)
                }

                // Only phoneMask from the result is placed in the response params; no other field
                // of LocalPhoneNumber is sent.
                fun handleLocalPhoneNumber(result: IPhoneNumberManager.LocalPhoneNumber) {
                    callbackOk(
                        PhoneMaskBuilder.create()
                            .setPhoneMask(result.phoneMask)
                            .params
                    )
                }
            })
    }
}
