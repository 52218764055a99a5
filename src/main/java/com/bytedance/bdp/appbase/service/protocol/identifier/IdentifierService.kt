/*
 * Declares an abstract context-bound service whose only member returns an Int from
 * getRequestIdentifyId.
 */
package com.bytedance.bdp.appbase.service.protocol.identifier

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/**
 * 小程序标识符服务
 */
abstract class IdentifierService(context: BdpAppContext): ContextService<BdpAppContext>(context) {
    abstract fun getRequestIdentifyId(): Int
}
