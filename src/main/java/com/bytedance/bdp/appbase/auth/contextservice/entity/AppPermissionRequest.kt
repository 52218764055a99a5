/*
 * Carries a request to authorize a list of permissions plus optional extra settings. Those
 * settings can only be made through the nested Builder, because the RequestExtra constructor is
 * private.
 */
package com.bytedance.bdp.appbase.auth.contextservice.entity

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject

data class AppPermissionRequest(
    @JvmField val needAuthPermissions: List<BdpPermission>,
    @JvmField val extra: RequestExtra?
) {
    /**
     * Fields left unset on the Builder stay null or false. RequestExtra does not override equals,
     * so equality of the data class compares extras by identity, not by content.
     */
    class RequestExtra private constructor(
        @JvmField val apiName: String? = null,
        @JvmField val autoSystemAuth: Boolean = false,
        @JvmField val extraData: SandboxJsonObject? = null
    ) {
        class Builder {
            private var apiName: String? = null
            private var autoSystemAuth: Boolean = false
            private var extraData: SandboxJsonObject? = null

            fun setAutoSystemAuth(autoSystemAuth: Boolean): Builder {
                this.autoSystemAuth = autoSystemAuth
                return this
            }

            fun setApiName(apiName: String): Builder {
                this.apiName = apiName
                return this
            }

            fun setExtraData(extraData: SandboxJsonObject): Builder {
                this.extraData = extraData
                return this
            }

            /**
             * Passes all three fields explicitly, so the constructor's default values never fill
             * them.
             */
            fun build(): RequestExtra {
                return RequestExtra(apiName, autoSystemAuth, extraData)
            }
        }
    }
}
