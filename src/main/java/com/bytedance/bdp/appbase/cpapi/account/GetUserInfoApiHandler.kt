/*
 * Returns user information fetched from the server through the account service, packed by
 * UserInfoDataBuilder into JSON params for callbackOk. handleApi first asks the permission service
 * whether this API name has white list permission. It passes that flag with fixed arguments to
 * getServerUserInfo, and a successful result goes through handleServerUserInfo.
 */
package com.bytedance.bdp.appbase.cpapi.account

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleDataFetchListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.account.AccountService
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService
import com.bytedance.bdp.api.handler.UserInfoDataApiHandler

class GetUserInfoApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    UserInfoDataApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val apiName = apiName
        val permissionService = getContext().getService(PermissionService::class.java)
        // The flag is looked up by this handler's API name and is the only argument to
        // getServerUserInfo here that can vary between calls.
        val isWhiteListApp = permissionService.hasWhiteListApiPermission(apiName)

        val accountService = getContext().getService(AccountService::class.java)
        accountService.getServerUserInfo(
            true, isWhiteListApp, false, false,
            object : SimpleDataFetchListenerWrapper<AccountService.ServerUserInfo>(this) {

                override fun onSuccess(result: AccountService.ServerUserInfo) {
                    handleServerUserInfo(result)
                }

                fun handleServerUserInfo(result: AccountService.ServerUserInfo) {
                    // All five fields of the result (userInfo, rawData, encryptedData, iv and
                    // signature) are copied into the response.
                    callbackOk(
                        UserInfoDataBuilder.create()
                            .setUserInfo(result.userInfo)
                            .setRawData(result.rawData)
                            .setEncryptedData(result.encryptedData)
                            .setIv(result.iv)
                            .setSignature(result.signature)
                            .jsonParams
                    )
                }
            })
    }
}
