package com.alvabex.xg_base_video_player;

import android.content.Context;

/**
 * Starts the engine's media data loader (cache folders and listener) once per process. The plugin
 * calls it on attach; a host may replace or clear XgBaseVideoPlayerPlugin.initializer.
 */
public interface LoaderInitializer {
    void initDataLoader(Context context);
}
