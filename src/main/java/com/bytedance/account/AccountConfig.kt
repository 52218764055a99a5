/*
 * Holds app credentials in four id and key pairs plus one set of six carrier values, readable by
 * anyone but writable only through the setter methods. One shared instance lives in the companion
 * object. Callers must call setConfig before getInstance returns anything other than null.
 */
package com.bytedance.account

class AccountConfig {

    var appId: String? = null
        private set

    var appKey: String? = null
        private set

    var secondAppId: String? = null
        private set

    var secondAppKey: String? = null
        private set

    var thirdAppId: String? = null
        private set

    var thirdAppKey: String? = null
        private set

    var fourthAppId: String? = null
        private set

    var fourthAppKey: String? = null
        private set

    var cmAppId: String? = null
        private set

    var cmAppKey: String? = null
        private set

    var cuAppKey: String? = null
        private set

    var cuAppSecret: String? = null
        private set

    var ctAppKey: String? = null
        private set

    var ctAppSecret: String? = null
        private set

    /**
     * Each setter writes its whole pair in one call, so the id and key always come from the same
     * call.
     */
    fun setPrimaryCredentials(appId: String, appKey: String) {
        this.appId = appId
        this.appKey = appKey
    }

    fun setSecondaryCredentials(appId: String, appKey: String) {
        this.secondAppId = appId
        this.secondAppKey = appKey
    }

    fun setTertiaryCredentials(appId: String, appKey: String) {
        this.thirdAppId = appId
        this.thirdAppKey = appKey
    }

    fun setQuaternaryCredentials(appId: String, appKey: String) {
        this.fourthAppId = appId
        this.fourthAppKey = appKey
    }

    /**
     * All six carrier values are replaced together; there is no way to set only one carrier's
     * values.
     */
    fun setCarrierCredentials(
        cmAppId: String,
        cmAppKey: String,
        cuAppKey: String,
        cuAppSecret: String,
        ctAppKey: String,
        ctAppSecret: String
    ) {
        this.cmAppId = cmAppId
        this.cmAppKey = cmAppKey
        this.cuAppKey = cuAppKey
        this.cuAppSecret = cuAppSecret
        this.ctAppKey = ctAppKey
        this.ctAppSecret = ctAppSecret
    }

    companion object {

        private var instance: AccountConfig? = null

        /**
         * Returns null until setConfig has run; after that it returns the object from the most
         * recent setConfig call.
         */
        fun getInstance(): AccountConfig? {
            return instance
        }

        fun setConfig(config: AccountConfig) {
            // Only the reference is stored, so setter calls made later on the same object show
            // through getInstance.
            instance = config
        }
    }
}
