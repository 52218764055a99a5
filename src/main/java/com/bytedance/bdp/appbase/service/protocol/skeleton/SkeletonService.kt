/*
 * Context-bound skeleton contract: enableSkeleton decides from SchemaInfo whether a skeleton
 * applies, and getSkeletonStrategy returns an integer strategy.
 */
package com.bytedance.bdp.appbase.service.protocol.skeleton

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.schema.SchemaInfo

abstract class SkeletonService constructor(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * Mutable flag, true by default, that any holder of the service may change.
     */
    var showLoading = true

    abstract fun loadSkeleton()

    abstract fun removeSkeleton()

    abstract fun enableSkeleton(schemaInfo: SchemaInfo): Boolean

    abstract fun getSkeletonStrategy(): Int
}
