/*
 * Event name strings for video patch ads: fullscreen requests and exits, the ad lifecycle, and
 * overlay visibility changes.
 */
package com.tt.miniapp.component.nativeview.video;

/**
 * 视频贴片广告常量
 */
public interface PatchAdConstant {
    /**
     * 视频请求全屏
     */
    String ON_VIDEO_AD_REQUEST_FULLSCREEN = "onVideoRequestFullScreen";

    /**
     * 视频退出全屏
     */
    String ON_VIDEO_AD_EXIT_FULLSCREEN = "onVideoExitFullScreen";

    /**
     * The next five names cover the ad lifecycle: close, load, start, end and error.
     */
    String ON_VIDEO_AD_CLOSE = "onVideoAdClose";

    String ON_VIDEO_AD_LOAD = "onVideoAdLoad";

    String ON_VIDEO_AD_START = "onVideoAdStart";

    String ON_VIDEO_AD_ENDED = "onVideoAdEnded";

    String ON_VIDEO_AD_ERROR = "onVideoAdError";

    /**
     * 浮层可见性应当发生改变
     */
    String ON_STUFF_OVER_VIDEO_VISIBILITY_SHOULD_CHANGE = "onStuffOverVideoVisibilityShouldChange";

}
