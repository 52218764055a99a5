package com.tt.miniapp.video.plugin.base;

import android.content.Context;

import com.tt.miniapp.video.core.PluginVideoController;
import com.tt.miniapp.video.core.VideoGestureSupportViewGroup;

/**
 * Base of the video plugins: keeps the controller it is attached to, through which it reaches the
 * context, the plugins' view container and the player commands.
 */
public abstract class BaseVideoPlugin implements IVideoPlugin {
    private PluginVideoController host;

    @Override
    public void onAttach(PluginVideoController host) {
        this.host = host;
    }

    @Override
    public void onDetach() {
        host = null;
    }

    public PluginVideoController getHost() {
        return host;
    }

    public Context getContext() {
        return host == null ? null : host.getContext();
    }

    public VideoGestureSupportViewGroup getPluginMainContainer() {
        return host == null ? null : host.getPluginMainContainer();
    }

    @Override
    public int getPluginType() {
        return IVideoPluginType.PLUGIN_TYPE_UNKNOWN;
    }
}
