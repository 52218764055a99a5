package com.tt.miniapp.event.origin

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/**
 * Per-app holder of where the launch came from; the context registers it, nothing reads it yet.
 */
class OriginHelper(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext)
