package com.tt.miniapp.ad.service;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.serviceapi.hostimpl.ad.AdSiteDxppManager;
import com.bytedance.bdp.serviceapi.hostimpl.ad.AdTrackUrlsHandler;
import com.tt.miniapp.ad.manager.AdManagerImpl;
import com.tt.miniapp.ad.model.AdType;

/**
 * Plain ad stand-in: this host serves no ads, so no ad type is supported and no ad manager,
 * download manager or tracking handler is made.
 */
public class BdpAdDependServiceImpl implements BdpAdDependService {
    @Override
    public void initAdDepend() {
    }

    @Override
    public boolean isSupportAd(BdpAppContext appContext, AdType adType) {
        return false;
    }

    @Override
    public AdManagerImpl createGameAdManager(AdManagerImpl.ManagerCallback callback) {
        return null;
    }

    @Override
    public AdSiteDxppManager createAdSiteDxppManager() {
        return null;
    }

    @Override
    public AdTrackUrlsHandler createAdTrackUrlsHandler() {
        return null;
    }
}
