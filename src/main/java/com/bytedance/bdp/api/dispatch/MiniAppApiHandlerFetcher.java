/*
 * Resolves one API invocation to a handler by matching the invoked API name exactly and building a
 * new handler from the caller's runtime plus the descriptor field for that name in
 * ApiInfoRegistry. Before any matching, fetchApiHandler hands its arguments to PatchProxy together
 * with the static changeQuickRedirect field, and when the returned result reports isSupported,
 * that result becomes the answer and the name switch never runs. An unmatched name produces null.
 * Nothing is cached: each call builds a fresh handler, and the fetcher keeps no reference to it.
 */
package com.bytedance.bdp.api.dispatch;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiHandlerFetcher;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.cpapi.impl.api.generated.info.ApiInfoRegistry;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Maps API names to the handlers that serve them.
 */
public final class MiniAppApiHandlerFetcher implements IApiHandlerFetcher {
    /**
     * Sent to PatchProxy.proxy on every call together with this instance. It is the only state the
     * class has, and because it is static, all instances of the fetcher share it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Callers must check for null, which is returned for any name without a case. A null API name
     * throws NullPointerException, because Java's switch on a String throws on null rather than
     * reaching default.
     */
    @Override
    public AbsApiHandler fetchApiHandler(IApiRuntime runtime, ApiInvokeInfo apiInvokeInfo) {
        // A hotfix patch may take over this method.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{runtime, apiInvokeInfo}, this, changeQuickRedirect, false, 15607);
        if (result.isSupported) {
            // The patched result is cast without a check, so a value that is not an AbsApiHandler
            // fails here with ClassCastException rather than later in the caller.
            return (AbsApiHandler) result.result;
        }
        AbsApiHandler handler;
        // Matching is exact and case-sensitive. For example, "getsysteminfo" or "getSystemInfo "
        // with a trailing space reaches default and yields null. To add an API, add a case here
        // that pairs its handler class with the matching ApiInfoRegistry field.
        switch (apiInvokeInfo.getApiName()) {
            case "getGeneralInfo":
                // Every case follows the same pattern. The runtime is passed as received, and the
                // second argument is the registry entry for that API name.
                handler = new com.bytedance.bdp.api.generalinfo.GetGeneralInfoApiHandler(runtime, ApiInfoRegistry.getGeneralInfo);
                break;
            case "getSystemInfo":
                // getSystemInfo and getSystemInfoSync share one handler class. The only difference
                // between the two is the descriptor passed in: getSystemInfoInfo here,
                // getSystemInfoSyncInfo below.
                handler = new com.bytedance.bdp.api.generalinfo.GetSystemInfoApiHandler(runtime, ApiInfoRegistry.getSystemInfoInfo);
                break;
            case "getSystemInfoSync":
                handler = new com.bytedance.bdp.api.generalinfo.GetSystemInfoApiHandler(runtime, ApiInfoRegistry.getSystemInfoSyncInfo);
                break;
            case "reportTimeline":
                handler = new com.bytedance.bdp.app.miniapp.business.launch.plugin.ReportTimelineApiHandler(runtime, ApiInfoRegistry.reportTimelineInfo);
                break;
            case "reportPageTimeline":
                handler = new com.bytedance.bdp.app.miniapp.business.launch.plugin.PageTimelineApiHandler(runtime, ApiInfoRegistry.reportPageTimelineInfo);
                break;
            case "setSwipeBackMode":
                handler = new com.bytedance.bdp.viewwindow.api.SetSwipeBackModeApiHandler(runtime, ApiInfoRegistry.setSwipeBackModeInfo);
                break;
            case "insertVideoPlayer":
                // The insert, update, operate and remove calls for video players each receive a
                // separate handler object. Anything that must persist between these calls
                // therefore cannot be kept in fields of a handler returned by this method.
                handler = new com.tt.miniapp.component.nativeview.video.InsertVideoPlayerApiHandler(runtime, ApiInfoRegistry.insertVideoPlayerInfo);
                break;
            case "updateVideoPlayer":
                handler = new com.tt.miniapp.component.nativeview.video.UpdateVideoPlayerApiHandler(runtime, ApiInfoRegistry.updateVideoPlayerInfo);
                break;
            case "operateVideoContext":
                handler = new com.tt.miniapp.component.nativeview.video.OperateVideoContextApiHandler(runtime, ApiInfoRegistry.operateVideoContextInfo);
                break;
            case "removeVideoPlayer":
                handler = new com.tt.miniapp.component.nativeview.video.RemoveVideoPlayerApiHandler(runtime, ApiInfoRegistry.removeVideoPlayerInfo);
                break;
            case "setVideoWaterMark":
                handler = new com.tt.miniapp.component.nativeview.video.SetVideoWaterMarkApiHandler(runtime, ApiInfoRegistry.setVideoWaterMarkInfo);
                break;
            case "insertHTMLWebView":
                // The API names in this group say HTMLWebView, while the handler classes are named
                // only WebView. Search by API name when tracing one of these calls.
                handler = new com.tt.miniapp.component.nativeview.api.InsertWebViewApiHandler(runtime, ApiInfoRegistry.insertHTMLWebViewInfo);
                break;
            case "updateHTMLWebView":
                handler = new com.tt.miniapp.component.nativeview.api.UpdateWebViewApiHandler(runtime, ApiInfoRegistry.updateHTMLWebViewInfo);
                break;
            case "removeHTMLWebView":
                handler = new com.tt.miniapp.component.nativeview.api.RemoveWebViewApiHandler(runtime, ApiInfoRegistry.removeHTMLWebViewInfo);
                break;
            case "setLivePlayerWaterMark":
                handler = new com.tt.miniapp.component.nativeview.liveplayer.apihandler.SetLivePlayerWaterMarkApiHandler(runtime, ApiInfoRegistry.setLivePlayerWaterMarkInfo);
                break;
            case "insertLivePlayer":
                handler = new com.tt.miniapp.component.nativeview.liveplayer.apihandler.InsertLivePlayerApiHandler(runtime, ApiInfoRegistry.insertLivePlayerInfo);
                break;
            case "updateLivePlayer":
                handler = new com.tt.miniapp.component.nativeview.liveplayer.apihandler.UpdateLivePlayerApiHandler(runtime, ApiInfoRegistry.updateLivePlayerInfo);
                break;
            case "operateLivePlayerContext":
                handler = new com.tt.miniapp.component.nativeview.liveplayer.apihandler.OperateLivePlayerContextApiHandler(runtime, ApiInfoRegistry.operateLivePlayerContextInfo);
                break;
            case "removeLivePlayer":
                handler = new com.tt.miniapp.component.nativeview.liveplayer.apihandler.RemoveLivePlayerApiHandler(runtime, ApiInfoRegistry.removeLivePlayerInfo);
                break;
            case "translateMarker":
                // The map-related APIs in this group, down to removeGroundOverlay, all resolve to
                // handlers in the same map package. Each one is built independently per call, like
                // every other case.
                handler = new com.tt.miniapp.webbridge.sync.map.TranslateMarkerHandler(runtime, ApiInfoRegistry.translateMarkerInfo);
                break;
            case "moveAlong":
                handler = new com.tt.miniapp.webbridge.sync.map.MoveAlongHandler(runtime, ApiInfoRegistry.moveAlongInfo);
                break;
            case "mapToScreen":
                handler = new com.tt.miniapp.webbridge.sync.map.MapToScreenHandler(runtime, ApiInfoRegistry.mapToScreenInfo);
                break;
            case "screenToMap":
                handler = new com.tt.miniapp.webbridge.sync.map.ScreenToMapHandler(runtime, ApiInfoRegistry.screenToMapInfo);
                break;
            case "setLocMarkerIcon":
                handler = new com.tt.miniapp.webbridge.sync.map.SetLocMarkerIconHandler(runtime, ApiInfoRegistry.setLocMarkerIconInfo);
                break;
            case "setCenterOffset":
                handler = new com.tt.miniapp.webbridge.sync.map.SetCenterOffsetHandler(runtime, ApiInfoRegistry.setCenterOffsetInfo);
                break;
            case "openMapApp":
                handler = new com.tt.miniapp.webbridge.sync.map.OpenMapApiHandler(runtime, ApiInfoRegistry.openMapAppInfo);
                break;
            case "addGroundOverlay":
                handler = new com.tt.miniapp.webbridge.sync.map.AddGroundOverlayHandler(runtime, ApiInfoRegistry.addGroundOverlayInfo);
                break;
            case "updateGroundOverlay":
                handler = new com.tt.miniapp.webbridge.sync.map.UpdateGroundOverlayHandler(runtime, ApiInfoRegistry.updateGroundOverlayInfo);
                break;
            case "removeGroundOverlay":
                handler = new com.tt.miniapp.webbridge.sync.map.RemoveGroundOverlayHandler(runtime, ApiInfoRegistry.removeGroundOverlayInfo);
                break;
            case "loadPOIAppServiceSync":
                // The API name and the handler class name differ here, so a search for this API
                // name will not turn up the handler class by its name.
                handler = new com.bytedance.bdp.app.miniapp.business.launch.plugin.LoadMainAppServiceApiHandler(runtime, ApiInfoRegistry.loadPOIAppServiceSyncInfo);
                break;
            case "insertRtcRoom":
                // Insert, remove and update for RTC rooms use handlers from one package. The
                // context calls further down use handlers from a different package.
                handler = new com.tt.miniapp.component.nativeview.rtc.apihandler.InsertRtcRoomApiHandler(runtime, ApiInfoRegistry.insertRtcRoomInfo);
                break;
            case "removeRtcRoom":
                handler = new com.tt.miniapp.component.nativeview.rtc.apihandler.RemoveRtcRoomApiHandler(runtime, ApiInfoRegistry.removeRtcRoomInfo);
                break;
            case "updateRtcRoom":
                handler = new com.tt.miniapp.component.nativeview.rtc.apihandler.UpdateRtcRoomApiHandler(runtime, ApiInfoRegistry.updateRtcRoomInfo);
                break;
            case "getRenderEnvSync":
                handler = new com.tt.miniapp.component.nativeview.api.GetRenderEnvSyncApiHandler(runtime, ApiInfoRegistry.getRenderEnvSyncInfo);
                break;
            case "getMoreGamesInfo":
                handler = new com.tt.miniapp.game.more.api.handler.GetMoreGamesInfoApiHandler(runtime, ApiInfoRegistry.getMoreGamesInfoInfo);
                break;
            case "traceEventSync":
                // This class does not follow the ApiHandler suffix, but the assignment to handler
                // still requires it to be an AbsApiHandler subtype at compile time.
                handler = new com.tt.miniapp.trace.ApiTraceEvent(runtime, ApiInfoRegistry.traceEventSyncInfo);
                break;
            case "createRtcRoomContext":
                handler = new com.tt.miniapp.rtc.apihandler.CreateRtcRoomContextApiHandler(runtime, ApiInfoRegistry.createRtcRoomContextInfo);
                break;
            case "operateRtcRoomContext":
                handler = new com.tt.miniapp.rtc.apihandler.OperateRtcRoomContextApiHandler(runtime, ApiInfoRegistry.operateRtcRoomContextInfo);
                break;
            case "startCameraRecord":
                // As with the video cases, starting and stopping a camera recording yield two
                // unrelated handler instances.
                handler = new com.tt.miniapp.webbridge.sync.camera.StartCameraRecordApiHandler(runtime, ApiInfoRegistry.startCameraRecordInfo);
                break;
            case "stopCameraRecord":
                handler = new com.tt.miniapp.webbridge.sync.camera.StopCameraRecordApiHandler(runtime, ApiInfoRegistry.stopCameraRecordInfo);
                break;
            default:
                // Null is the only signal for an unknown name; no exception is thrown and nothing
                // is logged here.
                handler = null;
                break;
        }
        // Every branch, including default, assigns handler before break, which is why the single
        // return after the switch compiles and returns a defined value.
        return handler;
    }
}
