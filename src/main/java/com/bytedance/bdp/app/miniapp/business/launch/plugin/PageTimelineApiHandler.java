/*
 * Route handler that forwards front-end page route timing points into the page timeline. handleApi
 * receives the parsed MapRouteParams from the MapRouteHandler base and logs the route id. It then
 * passes the route id and its points to PageTimeline.feRouteEvent, which it fetches from the
 * handler's context. If the patch proxy reports the call as supported, neither the log nor the
 * forward happens.
 */
package com.bytedance.bdp.app.miniapp.business.launch.plugin;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.cpapi.handler2.MapRouteHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.report.pagetimeline.PageTimeline;

public class PageTimelineApiHandler extends MapRouteHandler {
    private static final String TAG = "PageTimelineApiHandler";
    public static ChangeQuickRedirect changeQuickRedirect;

    public PageTimelineApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override // com.bytedance.bdp.cpapi.handler2.MapRouteHandler
    public void handleApi(MapRouteHandler.MapRouteParams mapRouteParams, ApiInvokeInfo apiInvokeInfo) {
        if (!PatchProxy.proxy(new Object[]{mapRouteParams, apiInvokeInfo}, this, changeQuickRedirect, false, 9268).isSupported) {
            BdpLogger.i(TAG, "handleApi", mapRouteParams.routeId);
            getContext().getService(PageTimeline.class).feRouteEvent(mapRouteParams.routeId, mapRouteParams.points);
        }
    }
}
