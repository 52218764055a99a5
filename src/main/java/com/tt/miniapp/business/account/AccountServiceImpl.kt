/*
 * Provides account data to a mini app: it owns the phone-number manager and fetches user
 * information from the server. getServerUserInfo builds an AuthConfig from its flags, and
 * getOpenDataInfo uses a default one. Both send the request through UserInfoRequester and turn the
 * NetResult into a DataFetchResult for an optional listener. Both map the same four caller error
 * codes to common result types, and everything else goes through NetResultHelper. The mapping
 * block runs only once start() is called on the request chain.
 */
package com.tt.miniapp.business.account

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.NetResultHelper
import com.bytedance.bdp.appbase.netapi.base.DefCallerErrorCode
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.service.protocol.account.AccountService
import com.bytedance.bdp.appbase.service.protocol.account.manager.IPhoneNumberManager
import com.bytedance.bdp.network.request.AuthConfig
import com.bytedance.bdp.network.request.UserInfoResponse
import com.tt.miniapp.manager.UserInfoManager
import com.tt.miniapp.manager.UserInfoRequester

class AccountServiceImpl(appContext: BdpAppContext) : AccountService(appContext) {
    /**
     * Also used as the log tag by AccountPhoneNumberManager's exception handlers.
     */
    val TAG = "AccountServiceImpl"

    /**
     * There is one manager per service instance, built with a reference back to this service. TAG
     * is declared above it, so it is already set when the manager is constructed.
     */
    private val mPhoneManager = AccountPhoneNumberManager(this, appContext)

    override fun onDestroy() {
    }

    override fun getPhoneNumberManager(): IPhoneNumberManager {
        return mPhoneManager
    }

    /**
     * withToken and anonymous only add fields to the AuthConfig. enabled is always written, and
     * forceRefresh, anonymous and enabled are also passed to the requester directly.
     */
    override fun getServerUserInfo(withToken: Boolean, forceRefresh: Boolean, anonymous: Boolean, enabled: Boolean,
                                   listener: SimpleDataFetchListener<ServerUserInfo>?) {
        val userInfoRequester: UserInfoRequester = appContext.getService(UserInfoManager::class.java).userInfoRequester

        val authConfig = AuthConfig()
        // When withToken is false, token keeps the AuthConfig default. For example,
        // withToken=true, anonymous=false, enabled=false gives token "true", an untouched
        // authType, and enabled "false".
        if (withToken) {
            authConfig.token = true.toString()
        }

        if (anonymous) {
            authConfig.authType = "anonymous"
        }
        authConfig.enabled = enabled.toString()

        userInfoRequester.requestUserInfoData(
                forceRefresh, anonymous, enabled, authConfig
        ).map { result: NetResult<UserInfoResponse> ->
            if (result.data != null) {
                // A non-null data means success. The listener gets the raw user JSON, rawData,
                // encryptedData, iv, signature and realNameStatus.
                val userInfoData = result.data
                val data = userInfoData.data
                val userInfo = data.userInfo
                listener?.onCompleted(
                        DataFetchResult.createOK(
                                ServerUserInfo(
                                    userInfo._rawJson_, data.rawData,
                                    data.encryptedData,
                                    data.iv, data.signature, userInfo.realNameStatus))
                )
            } else {
                // The checks run in order and the first match wins: not supported, host not logged
                // in, user denied auth, invalid session. Any other code is converted from errInfo
                // by NetResultHelper.
                var errCode = result.errInfo.errCode
                if (errCode == DefCallerErrorCode.notSupportError.code) {
                    listener?.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED))
                } else if (errCode == DefCallerErrorCode.notLoginError.code) {
                    listener?.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_HOST_NOT_LOGIN, "user not login"))
                } else if (errCode == DefCallerErrorCode.userAuthDenyError.code) {
                    listener?.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_USER_AUTH_DENY))
                } else if (errCode == DefCallerErrorCode.invalidSessionError.code) {
                    listener?.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_PLATFORM_NOT_LOGIN))
                } else {
                    listener?.onCompleted(NetResultHelper.convertDataServerError(result.errInfo))
                }
            }
        }.start()
    }

    /**
     * This sends a default AuthConfig with no token, anonymous or enabled fields. On success only
     * the raw user JSON and rawData reach the listener.
     */
    override fun getOpenDataInfo(listener: SimpleDataFetchListener<ServerUserInfo>?) {
        val userInfoManager = appContext.getService(UserInfoManager::class.java)
        userInfoManager.userInfoRequester.requestOpenData(
                AuthConfig()
        ).map { result ->
            if (result.data != null) {
                val userInfoData = result.data
                val data = userInfoData.data
                val userInfo = data.userInfo
                listener?.onCompleted(
                        DataFetchResult.createOK(
                                ServerUserInfo(userInfo._rawJson_, data.rawData))
                )
            } else {
                // This is the same error mapping as in getServerUserInfo, so both methods report
                // identical result types for the same caller error codes.
                var errCode = result.errInfo.errCode
                if (errCode == DefCallerErrorCode.notSupportError.code) {
                    listener?.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED))
                } else if (errCode == DefCallerErrorCode.notLoginError.code) {
                    listener?.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_HOST_NOT_LOGIN, "user not login"))
                } else if (errCode == DefCallerErrorCode.userAuthDenyError.code) {
                    listener?.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_USER_AUTH_DENY))
                } else if (errCode == DefCallerErrorCode.invalidSessionError.code) {
                    listener?.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_PLATFORM_NOT_LOGIN))
                } else {
                    listener?.onCompleted(NetResultHelper.convertDataServerError(result.errInfo))
                }

            }
        }.start()
    }

    companion object {
        const val KEY_CUSTOM_IS_USER_VERIFIED = "__is_verified__"
    }
}
