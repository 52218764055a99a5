/*
 * Plugin event made of an integer type, fixed at construction, and an optional Bundle of arguments
 * that can be replaced later through setArgs. The public string constants name the Bundle entries
 * that producers and consumers of these events use to pass values such as content, position,
 * duration, fullscreen state or playback speed.
 */
package com.tt.miniapp.video.plugin.event;

import android.os.Bundle;

import com.tt.miniapp.video.plugin.base.IVideoPluginEvent;

public class VideoCommonEvent implements IVideoPluginEvent {
    /**
     * Both sender and reader must use these same constants, because a misspelled key silently
     * returns nothing from the Bundle.
     */
    public static final String KEY_CONTENT = "content";
    public static final String KEY_COLOR = "color";
    public static final String KEY_POSITION = "position";
    public static final String KEY_SHOW_STATE = "showState";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_PERCENT = "percent";
    public static final String KEY_ENABLE = "enable";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_FULLSCREEN = "fullscreen";
    public static final String KEY_POSTER = "poster";
    public static final String KEY_SPEED = "speed";

    public static final String KEY_SEEK_FROM = "seekFrom";
    public static final String SEEK_FROM_BAR = "seekBar";
    public static final String SEEK_FROM_GESTURE = "seekGesture";

    public static final String KEY_VIDEO_VIEW_WIDTH = "video_view_width";
    public static final String KEY_VIDEO_VIEW_HEIGHT = "video_view_height";
    /**
     * Stays null when the single-argument constructor is used until setArgs is called, so getArgs
     * callers must handle null.
     */
    private Bundle mArgs;
    private final int mType;

    @Override
    public Bundle getArgs() {
        return mArgs;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void setArgs(Bundle args) {
        mArgs = args;
    }

    public VideoCommonEvent(int type) {
        mType = type;
    }

    public VideoCommonEvent(int type, Bundle args) {
        mType = type;
        mArgs = args;
    }

}
