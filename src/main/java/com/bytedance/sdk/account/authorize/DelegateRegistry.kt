/*
 * Fills the shared flowFactories table on PlatformSession with one auth factory for each of four
 * platform keys. registerDelegates has to run before anything looks a key up there, or the lookup
 * finds no factory.
 */
package com.bytedance.sdk.account.authorize

object DelegateRegistry {
    @JvmField
    var quickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null

    // Maps each platform key to the factory of its login delegate.
    @JvmStatic
    fun registerDelegates() {
        // When a hot patch reports the call as supported, the patch does the work and no factory
        // is put here.
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(), null, com.bytedance.sdk.account.authorize.DelegateRegistry.quickRedirect, true, 37575).isSupported) return
        com.bytedance.sdk.account.authorize.PlatformSession.flowFactories.apply {
            put(
                "qzone_sns",
                com.bytedance.sdk.account.authorize.QzoneSnsAuth.Factory()
            )
            put(
                "weixin",
                com.bytedance.sdk.account.authorize.GrantAuth.Factory()
            )
            put(
                "toutiao_v2",
                com.bytedance.sdk.account.authorize.CodeGrantAuth.Factory()
            )
            put(
                "aweme_v2",
                com.bytedance.sdk.account.authorize.PermissionAuth.Factory()
            )
        }
    }
}
