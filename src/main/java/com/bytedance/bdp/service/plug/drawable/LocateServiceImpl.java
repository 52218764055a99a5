/*
 * Supplies a locator for the map service: createLocateInstance returns the PatchProxy.proxy result
 * when it reports isSupported, and otherwise builds a new LocationServiceImpl2 bound to the given
 * Application.
 */
package com.bytedance.bdp.service.plug.drawable;

import android.app.Application;

import com.bytedance.bdp.service.plug.location.LocationServiceImpl2;
import com.bytedance.bdp.serviceapi.defaults.map.BdpLocateService;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LocateServiceImpl implements BdpLocateService {
    public static ChangeQuickRedirect redirect;

    @Override
    public BdpLocator createLocateInstance(Application application) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{application}, this, redirect, false, 17691);
        if (proxy.isSupported) {
            return (BdpLocator) proxy.result;
        }
        // A fresh locator is created on every call; this class caches none.
        return new LocationServiceImpl2(application);
    }
}
