package com.bytedance.bdp.serviceapi.hostimpl.ad;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * The host's ad abilities for ad-site mini programs: app-download ads and ad tracking. Null
 * answers mean the host has none.
 */
public interface BdpAdService extends IBdpService {
    AdSiteDxppManager createAdSiteDxppManager();

    AdTrackUrlsHandler createAdTrackUrlsHandler();
}
