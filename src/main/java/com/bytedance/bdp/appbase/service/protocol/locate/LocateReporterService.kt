/*
 * Declares one reporting action, with no inputs and no result, for a service bound to a
 * BdpAppContext.
 */
package com.bytedance.bdp.appbase.service.protocol.locate

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class LocateReporterService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun report()
}
