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
     * Has no initializer in this class. Whatever value it holds is passed to PatchProxy.proxy on
     * every call, so assigning it changes dispatch for all instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Builds the handler for one call. Every call that reaches the switch gets a new instance, and
     * nothing is cached. Names are matched exactly and case-sensitively, and an unknown name
     * returns null instead of throwing.
     */
    @Override
    public AbsApiHandler fetchApiHandler(IApiRuntime runtime, ApiInvokeInfo apiInvokeInfo) {
        // A hotfix patch may take over this method.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{runtime, apiInvokeInfo}, this, changeQuickRedirect, false, 15607);
        // When the patch reports it is supported, its result is returned as is and the switch
        // below never runs. A patch result that is not an AbsApiHandler fails here with
        // ClassCastException, while a null result passes through as null.
        if (result.isSupported) {
            return (AbsApiHandler) result.result;
        }
        AbsApiHandler handler;
        // A switch on a String calls hashCode on the value, so a null API name throws
        // NullPointerException here rather than reaching the default branch.
        switch (apiInvokeInfo.getApiName()) {
            // Case labels must be distinct constants, because a duplicate does not compile. Each
            // name therefore maps to exactly one handler class and one registry entry, and a new
            // API needs both a case and a matching registry constant.
            case "getGeneralInfo":
                handler = new com.bytedance.bdp.api.generalinfo.GetGeneralInfoApiHandler(runtime, ApiInfoRegistry.GET_GENERAL_INFO);
                break;
            case "getSystemInfo":
                handler = new com.bytedance.bdp.api.generalinfo.GetSystemInfoApiHandler(runtime, ApiInfoRegistry.GET_SYSTEM_INFO);
                break;
            // The same handler class serves the async and sync names. Only the registry entry
            // passed in tells the two apart, so swapping these constants would swap their
            // behaviour.
            case "getSystemInfoSync":
                handler = new com.bytedance.bdp.api.generalinfo.GetSystemInfoApiHandler(runtime, ApiInfoRegistry.GET_SYSTEM_INFO_SYNC);
                break;
            case "reportTimeline":
                handler = new com.bytedance.bdp.app.miniapp.business.launch.plugin.ReportTimelineApiHandler(runtime, ApiInfoRegistry.REPORT_TIMELINE);
                break;
            case "reportPageTimeline":
                handler = new com.bytedance.bdp.app.miniapp.business.launch.plugin.PageTimelineApiHandler(runtime, ApiInfoRegistry.REPORT_PAGE_TIMELINE);
                break;
            case "setSwipeBackMode":
                handler = new com.bytedance.bdp.viewwindow.api.SetSwipeBackModeApiHandler(runtime, ApiInfoRegistry.SET_SWIPE_BACK_MODE);
                break;
            case "insertVideoPlayer":
                handler = new com.tt.miniapp.component.nativeview.video.InsertVideoPlayerApiHandler(runtime, ApiInfoRegistry.INSERT_VIDEO_PLAYER);
                break;
            case "updateVideoPlayer":
                handler = new com.tt.miniapp.component.nativeview.video.UpdateVideoPlayerApiHandler(runtime, ApiInfoRegistry.UPDATE_VIDEO_PLAYER);
                break;
            case "operateVideoContext":
                handler = new com.tt.miniapp.component.nativeview.video.OperateVideoContextApiHandler(runtime, ApiInfoRegistry.OPERATE_VIDEO_CONTEXT);
                break;
            case "removeVideoPlayer":
                handler = new com.tt.miniapp.component.nativeview.video.RemoveVideoPlayerApiHandler(runtime, ApiInfoRegistry.REMOVE_VIDEO_PLAYER);
                break;
            case "setVideoWaterMark":
                handler = new com.tt.miniapp.component.nativeview.video.SetVideoWaterMarkApiHandler(runtime, ApiInfoRegistry.SET_VIDEO_WATER_MARK);
                break;
            case "insertHTMLWebView":
                handler = new com.tt.miniapp.component.nativeview.api.InsertWebViewApiHandler(runtime, ApiInfoRegistry.INSERT_HTML_WEB_VIEW);
                break;
            case "updateHTMLWebView":
                handler = new com.tt.miniapp.component.nativeview.api.UpdateWebViewApiHandler(runtime, ApiInfoRegistry.UPDATE_HTML_WEB_VIEW);
                break;
            case "removeHTMLWebView":
                handler = new com.tt.miniapp.component.nativeview.api.RemoveWebViewApiHandler(runtime, ApiInfoRegistry.REMOVE_HTML_WEB_VIEW);
                break;
            case "setLivePlayerWaterMark":
                handler = new com.tt.miniapp.component.nativeview.liveplayer.apihandler.SetLivePlayerWaterMarkApiHandler(runtime, ApiInfoRegistry.SET_LIVE_PLAYER_WATER_MARK);
                break;
            case "insertLivePlayer":
                handler = new com.tt.miniapp.component.nativeview.liveplayer.apihandler.InsertLivePlayerApiHandler(runtime, ApiInfoRegistry.INSERT_LIVE_PLAYER);
                break;
            case "updateLivePlayer":
                handler = new com.tt.miniapp.component.nativeview.liveplayer.apihandler.UpdateLivePlayerApiHandler(runtime, ApiInfoRegistry.UPDATE_LIVE_PLAYER);
                break;
            case "operateLivePlayerContext":
                handler = new com.tt.miniapp.component.nativeview.liveplayer.apihandler.OperateLivePlayerContextApiHandler(runtime, ApiInfoRegistry.OPERATE_LIVE_PLAYER_CONTEXT);
                break;
            case "removeLivePlayer":
                handler = new com.tt.miniapp.component.nativeview.liveplayer.apihandler.RemoveLivePlayerApiHandler(runtime, ApiInfoRegistry.REMOVE_LIVE_PLAYER);
                break;
            case "translateMarker":
                handler = new com.tt.miniapp.webbridge.sync.map.TranslateMarkerHandler(runtime, ApiInfoRegistry.TRANSLATE_MARKER);
                break;
            case "moveAlong":
                handler = new com.tt.miniapp.webbridge.sync.map.MoveAlongHandler(runtime, ApiInfoRegistry.MOVE_ALONG);
                break;
            case "mapToScreen":
                handler = new com.tt.miniapp.webbridge.sync.map.MapToScreenHandler(runtime, ApiInfoRegistry.MAP_TO_SCREEN);
                break;
            case "screenToMap":
                handler = new com.tt.miniapp.webbridge.sync.map.ScreenToMapHandler(runtime, ApiInfoRegistry.SCREEN_TO_MAP);
                break;
            case "setLocMarkerIcon":
                handler = new com.tt.miniapp.webbridge.sync.map.SetLocMarkerIconHandler(runtime, ApiInfoRegistry.SET_LOC_MARKER_ICON);
                break;
            case "setCenterOffset":
                handler = new com.tt.miniapp.webbridge.sync.map.SetCenterOffsetHandler(runtime, ApiInfoRegistry.SET_CENTER_OFFSET);
                break;
            case "openMapApp":
                handler = new com.tt.miniapp.webbridge.sync.map.OpenMapApiHandler(runtime, ApiInfoRegistry.OPEN_MAP_APP);
                break;
            case "addGroundOverlay":
                handler = new com.tt.miniapp.webbridge.sync.map.AddGroundOverlayHandler(runtime, ApiInfoRegistry.ADD_GROUND_OVERLAY);
                break;
            case "updateGroundOverlay":
                handler = new com.tt.miniapp.webbridge.sync.map.UpdateGroundOverlayHandler(runtime, ApiInfoRegistry.UPDATE_GROUND_OVERLAY);
                break;
            case "removeGroundOverlay":
                handler = new com.tt.miniapp.webbridge.sync.map.RemoveGroundOverlayHandler(runtime, ApiInfoRegistry.REMOVE_GROUND_OVERLAY);
                break;
            // The API name and the handler class name do not match here. The pairing is set only
            // by this case, so renaming either side means updating this line.
            case "loadPOIAppServiceSync":
                handler = new com.bytedance.bdp.app.miniapp.business.launch.plugin.LoadMainAppServiceApiHandler(runtime, ApiInfoRegistry.LOAD_POI_APP_SERVICE_SYNC);
                break;
            case "insertRtcRoom":
                handler = new com.tt.miniapp.component.nativeview.rtc.apihandler.InsertRtcRoomApiHandler(runtime, ApiInfoRegistry.INSERT_RTC_ROOM);
                break;
            case "removeRtcRoom":
                handler = new com.tt.miniapp.component.nativeview.rtc.apihandler.RemoveRtcRoomApiHandler(runtime, ApiInfoRegistry.REMOVE_RTC_ROOM);
                break;
            case "updateRtcRoom":
                handler = new com.tt.miniapp.component.nativeview.rtc.apihandler.UpdateRtcRoomApiHandler(runtime, ApiInfoRegistry.UPDATE_RTC_ROOM);
                break;
            case "getRenderEnvSync":
                handler = new com.tt.miniapp.component.nativeview.api.GetRenderEnvSyncApiHandler(runtime, ApiInfoRegistry.GET_RENDER_ENV_SYNC);
                break;
            case "getMoreGamesInfo":
                handler = new com.tt.miniapp.game.more.api.handler.GetMoreGamesInfoApiHandler(runtime, ApiInfoRegistry.GET_MORE_GAMES_INFO);
                break;
            case "traceEventSync":
                handler = new com.tt.miniapp.trace.ApiTraceEvent(runtime, ApiInfoRegistry.TRACE_EVENT_SYNC);
                break;
            case "createRtcRoomContext":
                handler = new com.tt.miniapp.rtc.apihandler.CreateRtcRoomContextApiHandler(runtime, ApiInfoRegistry.CREATE_RTC_ROOM_CONTEXT);
                break;
            case "operateRtcRoomContext":
                handler = new com.tt.miniapp.rtc.apihandler.OperateRtcRoomContextApiHandler(runtime, ApiInfoRegistry.OPERATE_RTC_ROOM_CONTEXT);
                break;
            case "startCameraRecord":
                handler = new com.tt.miniapp.webbridge.sync.camera.StartCameraRecordApiHandler(runtime, ApiInfoRegistry.START_CAMERA_RECORD);
                break;
            case "stopCameraRecord":
                handler = new com.tt.miniapp.webbridge.sync.camera.StopCameraRecordApiHandler(runtime, ApiInfoRegistry.STOP_CAMERA_RECORD);
                break;
            // Returning null is the only signal that a name is not served by this fetcher.
            default:
                handler = null;
                break;
        }
        return handler;
    }
}
