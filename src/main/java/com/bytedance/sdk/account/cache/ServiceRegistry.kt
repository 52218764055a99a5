/*
 * Holds account services in a private map keyed by string. Registering a key that is already
 * present replaces the earlier service.
 */
package com.bytedance.sdk.account.cache

object ServiceRegistry {
    @JvmField
    var quickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null

    private val services = HashMap<String, AccountService2>()

    fun register(key: String, service: AccountService2) {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(key, service), this, com.bytedance.sdk.account.cache.ServiceRegistry.quickRedirect, false, 36294).isSupported) return
        // Empty keys are ignored.
        if (key.isEmpty()) return
        // A non-empty key overwrites whatever service was stored under it.
        services[key] = service
    }
}
