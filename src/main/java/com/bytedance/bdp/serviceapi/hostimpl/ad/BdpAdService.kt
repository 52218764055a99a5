package com.bytedance.bdp.serviceapi.hostimpl.ad

import com.bytedance.bdp.bdpbase.service.IBdpService

/**
 * The host's ad site service: app-download ads and ad tracking. Written from AdSiteService, its
 * one caller; a host without ads answers null for both.
 */
interface BdpAdService : IBdpService {
    fun createAdSiteDxppManager(): AdSiteDxppManager?

    fun createAdTrackUrlsHandler(): AdTrackUrlsHandler?
}
