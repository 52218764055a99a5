/*
 * Gives a mini-app context its authorization service by building one auth manager, one UI manager
 * and one event manager, all bound to the same context. The base class's three getters return
 * these instances, so every caller shares the same objects for the life of the service. onDestroy
 * later shuts all three down.
 */
package com.tt.miniapp.permission.contextservice

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeEventManager
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeUIManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.permission.contextservice.manager.MiniAppAuthEventManager
import com.tt.miniapp.permission.contextservice.manager.MiniAppAuthManager
import com.tt.miniapp.permission.contextservice.manager.MiniAppAuthUIManager

public class MiniAppAuthServiceImpl(val context: BdpAppContext) : AuthorizationService(context) {

    /**
     * Created eagerly when the service is constructed, so all three exist before the base class
     * reads any getter.
     */
    private val mAuthManager = MiniAppAuthManager(context)
    private val mAuthUIManager = MiniAppAuthUIManager(context)
    private val mAuthEventManager = MiniAppAuthEventManager(context)

    override val authorizeEventManager: AuthorizeEventManager get() {
        return mAuthEventManager
    }

    override val authorizeManager: AuthorizeManager get() {
        return mAuthManager
    }

    override val authorizeUIManager: AuthorizeUIManager get() {
        return mAuthUIManager
    }

    override fun onDestroy() {
        // Teardown runs in this order inside one try. If an earlier manager throws, the later ones
        // are skipped and the failure is only logged.
        try {
            mAuthManager.onDestroyed()
            mAuthUIManager.onDestroyed()
            mAuthEventManager.onDestroyed()
        } catch (e: Throwable) {
            BdpLogger.e(TAG, "destroy fail:", e)
        }
    }

    companion object {
        private const val TAG = "MiniAppAuthServiceImpl"
    }


}
