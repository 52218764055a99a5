/*
 * Implements the router service mostly as refusals: most methods return false or do nothing, so
 * callers see those features as unavailable. Only openScanCode and the Activity overload of
 * openSchema do real work. Both look up BittyRouterService through ServiceManager on every call
 * and forward the request to it.
 */
package com.quatetix.aurora_bitty.hostimpl

import android.app.Activity
import android.content.Context
import com.quatetix.aurora_bitty.BittyRouterService
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService
import com.bytedance.bdp.serviceapi.hostimpl.router.listener.BdpGetAddressCallback
import com.bytedance.bdp.serviceapi.hostimpl.router.listener.BdpScanCodeCallback
import com.bytedance.news.common.service.manager.ServiceManager

class RouterService2 : BdpRouterService {
    override fun jumpToWebView(context: Context?, url: String?, title: String?, isExternal: Boolean) {
    }

    /**
     * This Context overload refuses every schema. Only the Activity overload below forwards
     * schemas.
     */
    override fun openSchema(context: Context, schema: String?): Boolean {
        return false
    }

    override fun supportCustomerService(): Boolean {
        return false
    }

    override fun openCustomerService(context: Context?, sessionFrom: String?): Boolean {
        return false
    }

    override fun openWebBrowser(context: Context, url: String?, isExternal: Boolean): Boolean {
        return false
    }

    override fun openProfile(activity: Activity, userId: String?, userName: String?): Boolean {
        return false
    }

    /**
     * If no BittyRouterService is registered, the call does nothing and the callback is never
     * invoked.
     */
    override fun openScanCode(activity: Activity, callback: BdpScanCodeCallback) {
        val routerService = ServiceManager
            .getService(BittyRouterService::class.java)
        routerService?.openScanCode(activity, callback)
    }

    override fun openSchema(activity: Activity, schema: String?): Boolean {
        var routerService = ServiceManager
            .getService(BittyRouterService::class.java)
        // When no BittyRouterService is registered, the safe call yields null and the Elvis
        // operator turns that into false.
        return routerService?.openSchema(activity, schema)?:false
    }
    override fun openVideoView(activity: Activity?, videoSource: String?): Boolean {
        return false
    }

    /**
     * Both address-picker overloads ignore the request and never call back.
     */
    override fun openChooseAddress(activity: Activity?, callback: BdpGetAddressCallback?) {
    }

    override fun openChooseAddress(activity: Activity?, jsonStr: String?, callback: BdpGetAddressCallback?) {
    }
}
