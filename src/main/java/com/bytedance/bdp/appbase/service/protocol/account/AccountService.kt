/*
 * Declares the account operations a context-bound service must supply: fetching the server user
 * info, fetching open data, and reaching the phone-number manager. Fetch results arrive through
 * nullable SimpleDataFetchListener callbacks, not return values.
 */
package com.bytedance.bdp.appbase.service.protocol.account

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener
import com.bytedance.bdp.appbase.service.protocol.account.manager.IPhoneNumberManager

import org.json.JSONObject

abstract class AccountService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun getServerUserInfo(
            hasCheckSession: Boolean,
            hasUi: Boolean,
            toLogin: Boolean,
            keepExpireAuth: Boolean,
            listener: SimpleDataFetchListener<ServerUserInfo>?)

    abstract fun getOpenDataInfo(listener: SimpleDataFetchListener<ServerUserInfo>?)

    abstract fun getPhoneNumberManager(): IPhoneNumberManager

    /**
     * Keeps the user info both parsed as a JSONObject and as its raw string. The encrypted data,
     * iv, signature and real-name status are mutable and default to null, so they can be filled in
     * after construction.
     */
    data class ServerUserInfo(
            val userInfo: JSONObject,
            val rawData: String,
            var encryptedData: String? = null,
            var iv: String? = null,
            var signature: String? = null,
            var realNameAuthenticationStatus: String? = null
    )
}
