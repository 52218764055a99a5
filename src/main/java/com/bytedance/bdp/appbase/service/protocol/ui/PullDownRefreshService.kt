/*
 * Starts and stops pull-down refresh for the context, and each call reports its outcome through a
 * ResultCallback.
 */
package com.bytedance.bdp.appbase.service.protocol.ui

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class PullDownRefreshService constructor(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun startPullDownRefresh(callback: ResultCallback)

    abstract fun stopPullDownRefresh(callback: ResultCallback)
}
