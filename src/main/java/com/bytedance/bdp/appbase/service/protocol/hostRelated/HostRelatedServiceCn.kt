/*
 * Declares an abstract context-bound service exposing a single Long value through getUseDuration.
 */
package com.bytedance.bdp.appbase.service.protocol.hostRelated

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class HostRelatedServiceCn(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun getUseDuration(): Long
}
