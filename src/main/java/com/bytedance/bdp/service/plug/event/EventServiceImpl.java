/*
 * Passes event calls through to two host entry points: sendEventV3 hands the name and params to
 * a_2.a under com.ss.android.common.b, and sendEventV1 hands its six arguments plus the host
 * Application to a_2.a under com.ss.android.common.applog. Both return early when PatchProxy.proxy
 * reports isSupported.
 */
package com.bytedance.bdp.service.plug.event;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.event.BdpEventService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class EventServiceImpl implements BdpEventService {
    public static ChangeQuickRedirect redirect;

    @Override
    public void sendEventV3(String eventName, JSONObject params) {
        if (PatchProxy.proxy(new Object[]{eventName, params}, this, redirect, false, 17589).isSupported) {
            return;
        }
        com.ss.android.common.b.a_2.a(eventName, params);
    }

    @Override
    public void sendEventV1(String category, String tag, String label, long value, long extValue, JSONObject extra) {
        // The two longs are boxed because PatchProxy.proxy takes its arguments as an Object array.
        if (PatchProxy.proxy(new Object[]{category, tag, label, new Long(value), new Long(extValue), extra}, this, redirect, false, 17590).isSupported) {
            return;
        }
        com.ss.android.common.applog.a_2.a(BdpManager.getInst().getService(BdpContextService.class).getHostApplication(), category, tag, label, value, extValue, extra);
    }
}
