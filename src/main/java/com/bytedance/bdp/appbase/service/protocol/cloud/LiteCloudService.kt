/*
 * Declares a context-bound service whose implementations supply request headers as a map from
 * header name to value.
 */
package com.bytedance.bdp.appbase.service.protocol.cloud

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class LiteCloudService constructor(
        context: BdpAppContext
): ContextService<BdpAppContext>(context) {

    abstract val requestHeader: Map<String, String>

}
