/*
 * Asks the server for a conversation url, opens it in the host's browser, and reports the outcome
 * through Callback.
 */
package com.tt.miniapp.customer.service

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService

/**
 * Opens the mini program's customer service: the server generates the conversation's url for the
 * host user (CustomerServiceRequester), and the host's browser opens it.
 */
class CustomerServiceManager(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {

    /**
     * On failure, the int is the server's error code, or -1 when the browser step could not be
     * done.
     */
    interface Callback {
        fun onOpenCustomerServiceSuccess()

        fun onOpenCustomerServiceFail(i: Int, s: String?)
    }

    fun openCustomerService(callback: Callback) {
        CustomerServiceRequester(appContext).requestGenerateUrl().map { result ->
            val url = result.data?.data
            // A missing url means the request failed, so the server's error code and message are
            // passed on unchanged.
            if (url == null) {
                callback.onOpenCustomerServiceFail(result.errInfo.errCode, result.errInfo.msg)
                return@map
            }
            val activity = appContext.currentActivity
            val router = BdpManager.getInst().getService(BdpRouterService::class.java)
            // All three must hold: a current activity, a router service, and a browser that
            // reports it opened the page. If any one is missing, the code is -1.
            if (activity != null && router != null && router.openWebBrowser(activity, url, false)) {
                callback.onOpenCustomerServiceSuccess()
            } else {
                callback.onOpenCustomerServiceFail(-1, "open customer service fail")
            }
        }.start()
    }
}
