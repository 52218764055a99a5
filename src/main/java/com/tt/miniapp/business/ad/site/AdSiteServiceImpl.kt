/*
 * Supplies the ad-site service for a mini app. The two factory methods look up BdpAdDependService
 * from the BdpManager singleton and hand creation to it, while onOpenAdLandPageLinks updates state
 * in services registered on this app context. Every method first offers the call to PatchProxy and
 * returns the proxy's result instead when it reports the call as supported.
 */
package com.tt.miniapp.business.ad.site

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.appbase.adsite.contextservice.AdSiteService
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.ad.AdSiteDxppManager
import com.bytedance.bdp.serviceapi.hostimpl.ad.AdTrackUrlsHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.ad.service.BdpAdDependService

class AdSiteServiceImpl(appContext: BdpAppContext) : AdSiteService(appContext) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun createAdSiteDxppManager(): AdSiteDxppManager? {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70203)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as AdSiteDxppManager?
        }

        // Returns null when no BdpAdDependService is registered, because of the safe call. Nothing
        // is cached, so each call asks the dependency to create a new object;
        // createAdTrackUrlsHandler below works the same way.
        return BdpManager.getInst()
            .getService(BdpAdDependService::class.java)
            ?.createAdSiteDxppManager()

    }

    override fun createAdTrackUrlsHandler(): AdTrackUrlsHandler? {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70204)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as AdTrackUrlsHandler?
        }

        return BdpManager.getInst()
            .getService(BdpAdDependService::class.java)
            ?.createAdTrackUrlsHandler()

    }

    override fun onOpenAdLandPageLinks() {

        val patchProxyResult =
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 70202)
        if (patchProxyResult.isSupported) {
            return
        }

        // Each getService result here is used directly with no null check, unlike the safe calls
        // in the two factory methods above.
        appContext.getService(MiniAppStatusService::class.java)
            .setOpenedSchema(true)
        appContext.getService(ForeBackgroundService::class.java)
            .pauseBackgroundOverLimitTimeStrategy()
    }
}
