package com.tt.miniapp.business.route

import com.bytedance.bdp.appbase.approute.contextservice.AppRouterService
import com.bytedance.bdp.appbase.context.BdpAppContext

/** The mini app's navigation to other mini apps, as the base service does it. */
class MiniAppAppRouterServiceImpl(context: BdpAppContext) : AppRouterService(context) {
    override val TAG = "MiniAppAppRouterServiceImpl"
}
