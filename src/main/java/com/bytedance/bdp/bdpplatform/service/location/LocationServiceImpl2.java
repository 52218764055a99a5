/*
 * Supplies no location: getLocation returns null unless PatchProxy.proxy yields a result first.
 */
package com.bytedance.bdp.bdpplatform.service.location;

import android.util.Log;

import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation;
import com.bytedance.bdp.serviceapi.hostimpl.location.BdpHostLocationService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LocationServiceImpl2 implements BdpHostLocationService {
    public static ChangeQuickRedirect quickRedirect;
    @Override
    public BdpLocation getLocation() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15108);
        if (proxy.isSupported) {
            return (BdpLocation) proxy.result;
        }
        // Logs at info level on every call, so repeated location requests each leave a log line;
        // callers must treat the null that follows as no location.
        Log.i("BdpHostLocServiceImpl", "empty impl");
        return null;
    }
}
