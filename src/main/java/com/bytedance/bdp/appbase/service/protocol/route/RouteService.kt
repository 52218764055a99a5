/*
 * Abstract service bound to a BdpAppContext that declares five page-navigation operations for
 * subclasses to implement; each one reports its outcome through the RouteCallback it is given
 * rather than through a return value.
 */
package com.bytedance.bdp.appbase.service.protocol.route

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteCallback

abstract class RouteService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun reLaunch(route: String, callback: RouteCallback)
    abstract fun switchTab(route: String, callback: RouteCallback)
    abstract fun redirectTo(route: String, callback: RouteCallback)
    /**
     * This is the only operation that takes an integer delta instead of a route string; the range
     * it accepts is left to the implementing subclass.
     */
    abstract fun navigateBack(delta: Int, callback: RouteCallback)
    abstract fun navigateTo(route: String, callback: RouteCallback)


}
