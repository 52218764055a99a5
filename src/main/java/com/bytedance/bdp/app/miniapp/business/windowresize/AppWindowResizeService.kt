/*
 * Context service contract that receives page window resize callbacks and the JS core ready signal
 * that releases them.
 */
package com.bytedance.bdp.app.miniapp.business.windowresize

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class AppWindowResizeService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    abstract fun onJsCoreReady()
    abstract fun onPageWindowResize(runnable: Runnable)
}
