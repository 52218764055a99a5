/*
 * Context service that hands out the authorize, UI and event managers for one app context. Each
 * default manager is built on the first read of its getter and reused after that. The getters are
 * open, so a subclass can supply other managers.
 */
package com.bytedance.bdp.appbase.auth.contextservice

import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeEventManager
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeUIManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

open class AuthorizationService(private val context: BdpAppContext) :
    ContextService<BdpAppContext>(context) {

    /**
     * Kotlin's lazy uses synchronized initialization by default, so concurrent first reads still
     * build only one manager.
     */
    private val mDefaultAuthManager: AuthorizeManager by lazy { AuthorizeManager(context) }
    private val mDefaultAuthUIManager: AuthorizeUIManager by lazy { AuthorizeUIManager(context) }
    private val mDefaultAuthEventManager: AuthorizeEventManager by lazy { AuthorizeEventManager(context) }


    /**
     * Nothing is released here, so the lazily built managers are not torn down by this service.
     */
    override fun onDestroy() {
    }

    open val authorizeManager: AuthorizeManager get() = mDefaultAuthManager

    open val authorizeUIManager: AuthorizeUIManager get() = mDefaultAuthUIManager

    open val authorizeEventManager: AuthorizeEventManager get() = mDefaultAuthEventManager

}
