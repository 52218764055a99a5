/*
 * Base for an app-context service whose subclasses return string lists grouped by string key, or
 * null.
 */
package com.bytedance.bdp.appbase.service.protocol.domains

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class DomainService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    abstract fun getDomainMap(): Map<String, List<String>>?
}
