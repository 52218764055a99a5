package com.tt.miniapp.video.plugin.base;

import com.tt.miniapp.video.core.PluginVideoController;

/**
 * A feature layered on a video (watermark, background-play control, ads...): the controller hands
 * it every player event and gives it access to its host and views while attached.
 */
public interface IVideoPlugin {
    /** One of IVideoPluginType's ids; a controller holds at most one plugin of a type. */
    int getPluginType();

    /** Returns whether the plugin consumed the event. */
    boolean handleVideoEvent(IVideoPluginEvent event);

    void onAttach(PluginVideoController host);

    void onDetach();
}
