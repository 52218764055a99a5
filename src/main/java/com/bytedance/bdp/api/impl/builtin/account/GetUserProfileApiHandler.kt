/*
 * Answers getUserProfile by asking AccountService for the server-side user info and packing the
 * answer through UserInfoBuilder. handleCredentialsApi receives the credentials flag already
 * parsed into CredentialsParam, and the listener's onSuccess is the only place in this handler
 * that calls callbackOk.
 */
package com.bytedance.bdp.api.impl.builtin.account

import com.bytedance.bdp.api.handler.UserInfoAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleDataFetchListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.account.AccountService
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService
import com.bytedance.bdp.b.b.b.login.userinfo.UserInfoPermissionCleaner

/**
 * getUserProfile: the user's profile from the server, asked each time (the user confirms on the
 * authorization screen; no stored grant is kept), answered like getUserInfo.
 */
class GetUserProfileApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    UserInfoAsyncApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleCredentialsApi(credentialsParam: CredentialsParam, apiInvokeInfo: ApiInvokeInfo) {
        // Whitelist status for this API name is computed on every call. It is passed to the
        // account service together with whether the stored user-info permission should be removed.
        val isWhiteListApp = context.getService(PermissionService::class.java).hasWhiteListApiPermission(apiName)
        context.getService(AccountService::class.java).getServerUserInfo(
            credentialsParam.withCredentials, isWhiteListApp,
            UserInfoPermissionCleaner.shouldRemoveUserInfoPermission(context), false,
            object : SimpleDataFetchListenerWrapper<AccountService.ServerUserInfo>(this) {
                // All five fields of the server answer are copied into the result, so the mini
                // program gets the plain user info along with the raw data, encrypted data, iv and
                // signature.
                override fun onSuccess(dataResult: AccountService.ServerUserInfo) {
                    callbackOk(UserInfoBuilder.create()
                        .setUserInfo(dataResult.userInfo)
                        .setRawData(dataResult.rawData)
                        .setEncryptedData(dataResult.encryptedData)
                        .setIv(dataResult.iv)
                        .setSignature(dataResult.signature)
                        .jsonParams)
                }
            })
    }
}
