package com.bytedance.bdp.app.miniapp.business.block.contextservice

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.base.MiniAppContext

/**
 * Whether the running mini app has been blocked ("appblock" error page) since its cold launch.
 */
class BlockPageManager(appContext: MiniAppContext) : ContextService<MiniAppContext>(appContext) {
    @Volatile
    var isBlocked = false
        private set

    /** A cold launch starts unblocked. */
    fun handleColdLaunch() {
        isBlocked = false
    }

    /** The block error page is being shown for this app. */
    fun handleErrorPage() {
        isBlocked = true
        BdpLogger.i(TAG, "app blocked", appContext.appInfo?.appId)
    }

    companion object {
        private const val TAG = "BlockPageManager"
    }
}
