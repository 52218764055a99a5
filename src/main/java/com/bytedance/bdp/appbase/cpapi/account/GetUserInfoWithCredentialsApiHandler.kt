/*
 * Returns server user info for the user info API variant that takes credential parameters. It
 * overrides handleCredentialsApi, which receives an already parsed CredentialsParam, instead of
 * handleApi. It gathers the white list flag from the permission service and a flag from
 * UserInfoPermissionCleaner, then passes them with the caller's withCredentials value to
 * getServerUserInfo. On success it builds JSON params with UserInfoBuilder for callbackOk.
 */
package com.bytedance.bdp.appbase.cpapi.account

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleDataFetchListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.account.AccountService
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService
import com.bytedance.bdp.api.handler.UserInfoAsyncApiHandler
import com.bytedance.bdp.b.b.b.login.userinfo.UserInfoPermissionCleaner

class GetUserInfoWithCredentialsApiHandler(
    apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity
) : UserInfoAsyncApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleCredentialsApi(
        paramParser: CredentialsParam,
        apiInvokeInfo: ApiInvokeInfo
    ) {
        val apiName = apiName
        val permissionService = getContext().getService(PermissionService::class.java)
        val isWhiteListApp = permissionService.hasWhiteListApiPermission(apiName)

        val accountService = getContext().getService(AccountService::class.java)
        // Compared with GetUserInfoApiHandler, the first argument follows the caller's
        // withCredentials instead of a fixed true. The third is computed by
        // UserInfoPermissionCleaner for this context, and the last is true rather than false.
        accountService
            .getServerUserInfo(
                paramParser.withCredentials,
                isWhiteListApp,
                UserInfoPermissionCleaner.shouldRemoveUserInfoPermission(getContext()),
                true,
                object : SimpleDataFetchListenerWrapper<AccountService.ServerUserInfo>(this) {
                    override fun onSuccess(dataResult: AccountService.ServerUserInfo) {
                        handleServerUserInfo(dataResult)
                    }

                    fun handleServerUserInfo(dataResult: AccountService.ServerUserInfo) {
                        // The response carries userInfo, rawData, encryptedData, iv and signature
                        // from the result.
                        callbackOk(
                            UserInfoBuilder.create()
                                .setUserInfo(dataResult.userInfo)
                                .setRawData(dataResult.rawData)
                                .setEncryptedData(dataResult.encryptedData)
                                .setIv(dataResult.iv)
                                .setSignature(dataResult.signature)
                                .jsonParams
                        )
                    }
                }
            )
    }
}
