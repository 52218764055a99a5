/*
 * An IBdpService contract for ad support: a setup hook, a check per app and ad type, and factories
 * for ad helpers. BdpAdDependServiceImpl answers it with false and null.
 */
package com.tt.miniapp.ad.service;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.ad.AdSiteDxppManager;
import com.bytedance.bdp.serviceapi.hostimpl.ad.AdTrackUrlsHandler;
import com.tt.miniapp.ad.manager.AdManagerImpl;
import com.tt.miniapp.ad.model.AdType;

/**
 * The host abilities ads and commerce depend on.
 */
public interface BdpAdDependService extends IBdpService {
    void initAdDepend();

    boolean isSupportAd(BdpAppContext appContext, AdType adType);

    /**
     * Callers must handle a null result; the callback gives the manager the game's BdpAppContext
     * through AdContext.
     */
    AdManagerImpl createGameAdManager(AdManagerImpl.ManagerCallback callback);

    AdSiteDxppManager createAdSiteDxppManager();

    AdTrackUrlsHandler createAdTrackUrlsHandler();
}
