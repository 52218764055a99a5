/*
 * Holds the string names of native-component APIs, grouped by component in nested classes, along
 * with the operation names for the video and live-player context operations. Nothing is computed:
 * every entry is a public static final String, so it is inlined as a compile-time constant
 * wherever it is referenced.
 */
package com.tt.miniapp.component.nativeview.api;

public class NativeComponentApi {

    /**
     * Video has the full insert, update and remove set, a watermark name, and the context
     * operation together with its operation types.
     */
    public static class Video {
        public static final String API_INSERT_VIDEO_PLAYER = "insertVideoPlayer";
        public static final String API_UPDATE_VIDEO_PLAYER = "updateVideoPlayer";
        public static final String API_REMOVE_VIDEO_PLAYER = "removeVideoPlayer";

        public static final String API_SET_VIDEO_WATERMARK = "setVideoWaterMark";

        /**
         * The OPERATION_TYPE values below go with this name; seek, playbackRate, the media-volume
         * pair and getSnapshot appear only in this group.
         */
        public static final String API_OPERATE_VIDEO_CONTEXT = "operateVideoContext";
        public static final String OPERATION_TYPE_PLAY = "play";
        public static final String OPERATION_TYPE_PAUSE = "pause";
        public static final String OPERATION_TYPE_STOP = "stop";
        public static final String OPERATION_TYPE_SEEK = "seek";
        public static final String OPERATION_TYPE_REQUEST_FULLSCREEN = "requestFullScreen";
        public static final String OPERATION_TYPE_EXIT_FULLSCREEN = "exitFullScreen";
        public static final String OPERATION_TYPE_PLAY_BACK_RATE = "playbackRate";
        public static final String OPERATION_TYPE_SET_MEDIA_VOLUME = "setMediaVolume";
        public static final String OPERATION_TYPE_GET_MEDIA_VOLUME = "getMediaVolume";
        public static final String OPERATION_TYPE_GET_SNAPSHOT = "getSnapshot";
    }

    public static class WebView {
        public static final String API_INSERT_HTML_WEB_VIEW = "insertHTMLWebView";
        public static final String API_UPDATE_HTML_WEB_VIEW = "updateHTMLWebView";
        public static final String API_REMOVE_HTML_WEB_VIEW = "removeHTMLWebView";
    }

    /**
     * Camera has only start and stop record names, with no insert, update or remove.
     */
    public static class Camera {
        public static final String API_START_CAMERA_RECORD = "startCameraRecord";
        public static final String API_STOP_CAMERA_RECORD = "stopCameraRecord";
    }

    /**
     * Declared final, unlike the other groups; its play, pause, stop, requestFullScreen and
     * exitFullScreen strings equal Video's, so the string alone does not show which group a value
     * came from.
     */
    public static final class LivePlayer {
        public static final String API_INSERT_LIVE_PLAYER = "insertLivePlayer";
        public static final String API_UPDATE_LIVE_PLAYER = "updateLivePlayer";
        public static final String API_REMOVE_LIVE_PLAYER = "removeLivePlayer";

        public static final String API_SET_LIVE_PLAYER_WATERMARK = "setLivePlayerWaterMark";

        public static final String API_OPERATE_LIVE_PLAYER_CONTEXT = "operateLivePlayerContext";
        public static final String OPERATION_TYPE_PLAY = "play";
        public static final String OPERATION_TYPE_PAUSE = "pause";
        public static final String OPERATION_TYPE_STOP = "stop";
        public static final String OPERATION_TYPE_REQUEST_FULLSCREEN = "requestFullScreen";
        public static final String OPERATION_TYPE_EXIT_FULLSCREEN = "exitFullScreen";
        /**
         * mute and unmute exist only in the live-player group, and Video has no equivalents here.
         */
        public static final String OPERATION_TYPE_MUTE = "mute";
        public static final String OPERATION_TYPE_UNMUTE = "unmute";
    }

    public static class Env {
        public static final String API_GET_RENDER_ENV_SYNC = "getRenderEnvSync";
    }

    public static class RtcRoom {
        public static final String API_INSERT_RTC_ROOM = "insertRtcRoom";
        public static final String API_REMOVE_RTC_ROOM = "removeRtcRoom";
        public static final String API_UPDATE_RTC_ROOM = "updateRtcRoom";
    }
}
