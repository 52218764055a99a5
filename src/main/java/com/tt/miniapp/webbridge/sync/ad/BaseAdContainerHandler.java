/*
 * Defines the "viewId" argument key for its subclasses and checks whether ads are supported for
 * the current app context, asking the BdpAdDependService from BdpManager about the APP_BANNER and
 * APP_FEED types.
 */
package com.tt.miniapp.webbridge.sync.ad;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.ad.model.AdType;
import com.tt.miniapp.ad.service.BdpAdDependService;

/**
 * 处理传入viewId的基类
 */
public abstract class BaseAdContainerHandler extends ApiHandler {

    public static final String KEY_VIEW_ID = "viewId";
    public static ChangeQuickRedirect changeQuickRedirect;

    public boolean isSupportAppAd() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78825);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        BdpAdDependService bdpAdDependService = BdpManager.getInst().getService(BdpAdDependService.class);
        // Short-circuits, so APP_FEED is queried only when APP_BANNER is unsupported; the result
        // is false only when neither type is supported.
        return bdpAdDependService.isSupportAd(getAppContext(), AdType.APP_BANNER) || bdpAdDependService.isSupportAd(getAppContext(), AdType.APP_FEED);
    }

}
