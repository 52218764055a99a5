/*
 * Decides which map implementation to create. use3DMap reads the bdp_map_3d flag from the inner
 * settings, and createMapInstance builds an AmapMapInstance when it is true or a MapInstance
 * otherwise. Each method returns the PatchProxy.proxy result instead whenever that result reports
 * isSupported.
 */
package com.bytedance.bdp.service.plug.drawable;

import com.bytedance.bdp.appbase.settings.BdpInnerSettingsHelper;
import com.bytedance.bdp.service.plug.map.impl.MapInstance;
import com.bytedance.bdp.service.plug.map.AmapMapInstance;
import com.bytedance.bdp.serviceapi.defaults.map.BdpMapService;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMap;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MapServiceImpl implements BdpMapService {
    public static ChangeQuickRedirect redirect;

    @Override
    public boolean use3DMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 17692);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // When the key is absent the fallback true applies, so the 3D map is chosen unless the
        // settings say otherwise.
        return BdpInnerSettingsHelper.getSettings().optBoolean("bdp_map_3d", true);
    }

    @Override
    public BdpMap createMapInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 17693);
        if (proxy.isSupported) {
            return (BdpMap) proxy.result;
        }
        try {
            // use3DMap runs its own PatchProxy check, so a redirected answer there also steers
            // this choice.
            if (use3DMap()) {
                return new AmapMapInstance();
            }
            return new MapInstance();
        } catch (NoClassDefFoundError error) {
            // The 3D map classes may be missing at runtime; fall back to the 2D map.
            return new MapInstance();
        }
    }
}
