/*
 * Per-app context service holding a flag for whether prefetching ran; on destroy it drops that
 * app's cached prefetch responses and clears the flag.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

class PrefetchService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {

    var isPrefetched = false

    override fun onDestroy() {
        super.onDestroy()
        val appId = appContext.appInfo.appId
        if (appId != null) {
            PrefetchCache.runtime.removePrefetchResponse(appId)
        }
        isPrefetched = false
    }
}
