/*
 * Serves the remote location interface by fetching the host location service from BdpManager,
 * logging the location it returns, and passing that location back. A hotfix redirect can replace
 * the result first.
 */
package com.tt.miniapp.process;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation;
import com.bytedance.bdp.serviceapi.hostimpl.location.BdpHostLocationService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MainInnerFlavorIpcProviderImpl implements MainInnerFlavorIpcProvider {

    private static final String TAG = "MainInnerFlavorIpcProviderImpl";
    // Hotfix redirect hook
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public BdpLocation getHostLocation() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75985);
        if (result.isSupported) {
            return (BdpLocation) result.result;
        }
        // The service is dereferenced directly, so this relies on BdpHostLocationService being
        // registered with BdpManager.
        BdpLocation location = BdpManager.getInst().getService(BdpHostLocationService.class).getLocation();
        // String concatenation logs the location's toString. A null location logs as "null" and is
        // returned as null.
        BdpLogger.i(TAG, "getHostLocation impl:" + location);
        return location;
    }
}
