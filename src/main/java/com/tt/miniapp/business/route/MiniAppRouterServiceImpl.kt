package com.tt.miniapp.business.route

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.route.contextservice.RouterService

/** The mini app's router: opens mini apps and schemas through the host's router service. */
class MiniAppRouterServiceImpl(context: BdpAppContext) : RouterService(context) {
    override val TAG = "MiniAppRouterServiceImpl"
}
