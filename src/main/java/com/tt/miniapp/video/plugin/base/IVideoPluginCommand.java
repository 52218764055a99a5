/*
 * A command sent to a video plugin, made up of an int code and an untyped parameter. The codes
 * fall into three ranges: 1000s for fullscreen and layout changes, 2000s for playback control, and
 * 3000s for ad events.
 */
package com.tt.miniapp.video.plugin.base;

public interface IVideoPluginCommand {
    int VIDEO_HOST_CMD_GOBACK = 1001;
    int VIDEO_HOST_CMD_FULLSCREEN = 1002;
    int VIDEO_HOST_CMD_ENTER_FULLSCREEN = 1003;
    int VIDEO_HOST_CMD_EXIT_FULLSCREEN = 1004;
    int VIDEO_HOST_CMD_NOFITY_FULLSCREEN = 1005;
    int VIDEO_HOST_CMD_SHOW_END_COVER = 1006;
    int VIDEO_HOST_CMD_UPDATE_CONTAINER_SIZE = 1007;
    /**
     * Playback codes start at 2007, not 2001.
     */
    int VIDEO_HOST_CMD_PLAY = 2007;
    int VIDEO_HOST_CMD_PAUSE = 2008;
    int VIDEO_HOST_CMD_SEEK = 2009;
    int VIDEO_HOST_CMD_SEEK_START = 2010;
    int VIDEO_HOST_CMD_CONFIG_RESOLUTION = 2011;
    int VIDEO_HOST_CMD_RETRY = 2012;
    int VIDEO_HOST_CMD_MUTE = 2013;
    int VIDEO_HOST_CMD_UNMUTE = 2014;
    int VIDEO_HOST_CMD_CHANGE_SPEED_BY_UI_CONTROLS = 2015;
    int VIDEO_HOST_CMD_CHANGE_SPEED_BY_OPERATE_CONTEXT = 2016;
    //patch command
    int VIDEO_HOST_CMD_AD_LOADED = 3000;
    int VIDEO_HOST_CMD_AD_START = 3001;
    int VIDEO_HOST_CMD_AD_ENDED = 3002;
    int VIDEO_HOST_CMD_AD_CLOSE = 3003;
    int VIDEO_HOST_CMD_AD_ERROR = 3004;
    int VIDEO_HOST_CMD_AD_FULLSCREEN_CHANGE = 3005;
    /**
     * Callers compare this value against the constants above.
     */
    int getCommand();

    /**
     * Returned as Object, so each receiver must cast it to whatever its command carries.
     */
    Object getParams();
}
