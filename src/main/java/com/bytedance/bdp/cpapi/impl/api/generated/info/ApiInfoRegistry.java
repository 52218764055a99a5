/*
 * Declares one shared ApiInfoEntity constant per named API. Each is built from the API name, a
 * boolean flag, a permission descriptor and a fore/back strategy. Handler constructors such as
 * those of CleanShareBody take an entity of this type as their second argument. The constants are
 * created once, when the class is initialized, and are then shared by reference. Every entry uses
 * ForeBackStrategyInfoEntity.DEFAULT, so entries differ only in name, flag and permission.
 */
package com.bytedance.bdp.cpapi.impl.api.generated.info;

import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ForeBackStrategyInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.PermissionInfoEntity;

/**
 * To add an API, add one constant here in the same four-argument form. Field names mostly append
 * Info to the API name string, though not in every case.
 */
public final class ApiInfoRegistry {
    /**
     * The second argument is true for this entry and for getSystemInfoSync, setSwipeBackMode,
     * getRenderEnvSync and traceEventSync, and false for every other entry.
     */
    public static final ApiInfoEntity loadPOIAppServiceSyncInfo = new ApiInfoEntity(
            "loadPOIAppServiceSync",
            true,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * reportTimeline and reportPageTimeline are separate entries with identical settings apart
     * from the name.
     */
    public static final ApiInfoEntity reportTimelineInfo = new ApiInfoEntity(
            "reportTimeline",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity reportPageTimelineInfo = new ApiInfoEntity(
            "reportPageTimeline",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * The field is named getGeneralInfo, not getGeneralInfoInfo, so a search by the usual
     * name-plus-Info pattern will miss it. It is the only entry whose PermissionInfoEntity gets
     * true as its first argument.
     */
    public static final ApiInfoEntity getGeneralInfo = new ApiInfoEntity(
            "getGeneralInfo",
            false,
            new PermissionInfoEntity(true, null, null),
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * getSystemInfoSync and getSystemInfo differ only in name and flag; both use default
     * permission and strategy.
     */
    public static final ApiInfoEntity getSystemInfoSyncInfo = new ApiInfoEntity(
            "getSystemInfoSync",
            true,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity getSystemInfoInfo = new ApiInfoEntity(
            "getSystemInfo",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * The map entries, from translateMarker down to removeGroundOverlay, all use the flag false
     * with default permission and strategy.
     */
    public static final ApiInfoEntity translateMarkerInfo = new ApiInfoEntity(
            "translateMarker",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity moveAlongInfo = new ApiInfoEntity(
            "moveAlong",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity mapToScreenInfo = new ApiInfoEntity(
            "mapToScreen",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity screenToMapInfo = new ApiInfoEntity(
            "screenToMap",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity setLocMarkerIconInfo = new ApiInfoEntity(
            "setLocMarkerIcon",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity setCenterOffsetInfo = new ApiInfoEntity(
            "setCenterOffset",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity openMapAppInfo = new ApiInfoEntity(
            "openMapApp",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity addGroundOverlayInfo = new ApiInfoEntity(
            "addGroundOverlay",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity updateGroundOverlayInfo = new ApiInfoEntity(
            "updateGroundOverlay",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity removeGroundOverlayInfo = new ApiInfoEntity(
            "removeGroundOverlay",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * The flag is true here even though the name lacks the Sync suffix that the other true entries
     * carry.
     */
    public static final ApiInfoEntity setSwipeBackModeInfo = new ApiInfoEntity(
            "setSwipeBackMode",
            true,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * The video player entries for insert, update, operate and remove share identical default
     * settings.
     */
    public static final ApiInfoEntity insertVideoPlayerInfo = new ApiInfoEntity(
            "insertVideoPlayer",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity updateVideoPlayerInfo = new ApiInfoEntity(
            "updateVideoPlayer",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity operateVideoContextInfo = new ApiInfoEntity(
            "operateVideoContext",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity removeVideoPlayerInfo = new ApiInfoEntity(
            "removeVideoPlayer",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * The permission is built explicitly as PermissionInfoEntity(false, null, null) rather than
     * taken from DEFAULT. setLivePlayerWaterMark uses the same form.
     */
    public static final ApiInfoEntity setVideoWaterMarkInfo = new ApiInfoEntity(
            "setVideoWaterMark",
            false,
            new PermissionInfoEntity(false, null, null),
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * The HTML web view entries for insert, update and remove use only default settings.
     */
    public static final ApiInfoEntity insertHTMLWebViewInfo = new ApiInfoEntity(
            "insertHTMLWebView",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity updateHTMLWebViewInfo = new ApiInfoEntity(
            "updateHTMLWebView",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity removeHTMLWebViewInfo = new ApiInfoEntity(
            "removeHTMLWebView",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * The live player entries for insert, update, operate and remove mirror the video player
     * group.
     */
    public static final ApiInfoEntity insertLivePlayerInfo = new ApiInfoEntity(
            "insertLivePlayer",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity updateLivePlayerInfo = new ApiInfoEntity(
            "updateLivePlayer",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity operateLivePlayerContextInfo = new ApiInfoEntity(
            "operateLivePlayerContext",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity removeLivePlayerInfo = new ApiInfoEntity(
            "removeLivePlayer",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity setLivePlayerWaterMarkInfo = new ApiInfoEntity(
            "setLivePlayerWaterMark",
            false,
            new PermissionInfoEntity(false, null, null),
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * startCameraRecord and stopCameraRecord pass the same permission arguments: the int array
     * {14, 13} and the Android manifest permission WRITE_EXTERNAL_STORAGE. Each entry builds its
     * own arrays, so a change to one entry's values must be repeated in the other.
     */
    public static final ApiInfoEntity startCameraRecordInfo = new ApiInfoEntity(
            "startCameraRecord",
            false,
            new PermissionInfoEntity(false, new int[]{14, 13}, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}),
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity stopCameraRecordInfo = new ApiInfoEntity(
            "stopCameraRecord",
            false,
            new PermissionInfoEntity(false, new int[]{14, 13}, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}),
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * The RTC room entries for insert, update and remove sit apart from createRtcRoomContext and
     * operateRtcRoomContext, which appear further down.
     */
    public static final ApiInfoEntity insertRtcRoomInfo = new ApiInfoEntity(
            "insertRtcRoom",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity updateRtcRoomInfo = new ApiInfoEntity(
            "updateRtcRoom",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity removeRtcRoomInfo = new ApiInfoEntity(
            "removeRtcRoom",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * One of the entries with flag true. Its name ends in Sync like the others.
     */
    public static final ApiInfoEntity getRenderEnvSyncInfo = new ApiInfoEntity(
            "getRenderEnvSync",
            true,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * The field is getMoreGamesInfoInfo because Info is appended to the full API name, which
     * already ends in Info.
     */
    public static final ApiInfoEntity getMoreGamesInfoInfo = new ApiInfoEntity(
            "getMoreGamesInfo",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity createRtcRoomContextInfo = new ApiInfoEntity(
            "createRtcRoomContext",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    public static final ApiInfoEntity operateRtcRoomContextInfo = new ApiInfoEntity(
            "operateRtcRoomContext",
            false,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
    /**
     * Last entry, with flag true, and like the other Sync-suffixed names it uses default
     * permission and strategy.
     */
    public static final ApiInfoEntity traceEventSyncInfo = new ApiInfoEntity(
            "traceEventSync",
            true,
            PermissionInfoEntity.DEFAULT,
            ForeBackStrategyInfoEntity.DEFAULT
    );
}
