/*
 * Answers the user-info API by asking the account service for open data. On success it sends the
 * returned user info back as open-data callback params; failures are left to the listener wrapper,
 * which is given this handler.
 */
package com.bytedance.bdp.cpapi.account.handler

import com.bytedance.bdp.api.handler.OpenDataApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleDataFetchListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.account.AccountService

internal class GetUserInfoApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    OpenDataApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        context.getService(AccountService::class.java).getOpenDataInfo(object : SimpleDataFetchListenerWrapper<AccountService.ServerUserInfo>(this) {
            override fun onSuccess(serverUserInfo: AccountService.ServerUserInfo) {
                // Only the userInfo part of the server response goes into the callback params.
                callbackOk(OpenDataBuilder.create().setOpenData(serverUserInfo.userInfo).getParams())
            }
        })
    }
}
