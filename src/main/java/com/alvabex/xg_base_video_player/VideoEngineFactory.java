/*
 * Creates a configured TTVideoEngine for a context and an engine type string.
 */
package com.alvabex.xg_base_video_player;

import android.content.Context;

import com.ss.ttvideoengine.TTVideoEngine;

public interface VideoEngineFactory {
    TTVideoEngine createEngine(Context context, String engineType);
}
