package com.bytedance.sdk.account.authorize

object DelegateRegistry {
    @JvmField
    var quickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null

    // Maps each platform key to the factory of its login delegate.
    @JvmStatic
    fun registerDelegates() {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(), null, com.bytedance.sdk.account.authorize.DelegateRegistry.quickRedirect, true, 37575).isSupported) return
        com.bytedance.sdk.account.authorize.PlatformSession.delegateMap.apply {
            put(
                "qzone_sns",
                com.bytedance.sdk.account.authorize.QzoneSnsAuth.Factory()
            )
            put(
                "weixin",
                com.bytedance.sdk.account.authorize.DefaultShareInfoBody.Factory()
            )
            put(
                "toutiao_v2",
                com.bytedance.sdk.account.authorize.CleanShareParams.Factory()
            )
            put(
                "aweme_v2",
                com.bytedance.sdk.account.authorize.EngineInstance.Factory()
            )
        }
    }
}
