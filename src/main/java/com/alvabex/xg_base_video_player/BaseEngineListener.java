/*
 * Eleven engine callbacks get empty bodies here, covering preparation, first frame, buffering,
 * load and playback state, stream and size changes, completion and errors. No method is abstract,
 * so a subclass compiles with no overrides.
 */
package com.alvabex.xg_base_video_player;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;
import com.ss.ttvideoengine.utils.Error;

/**
 * An engine listener whose callbacks do nothing, so a subclass overrides only what it handles and
 * may call super from each.
 */
public abstract class BaseEngineListener implements VideoEngineListener {
    @Override
    public void onVideoStatusException(int status) {
    }

    @Override
    public void onPrepare(TTVideoEngine engine) {
    }

    @Override
    public void onPrepared(TTVideoEngine engine) {
    }

    @Override
    public void onRenderStart(TTVideoEngine engine) {
    }

    @Override
    public void onCompletion(TTVideoEngine engine) {
    }

    /**
     * Error here is the engine's own type from its utils package, which shadows java.lang.Error in
     * this file.
     */
    @Override
    public void onError(Error error) {
    }

    @Override
    public void onStreamChanged(TTVideoEngine engine, int type) {
    }

    @Override
    public void onBufferingUpdate(TTVideoEngine engine, int percent) {
    }

    @Override
    public void onLoadStateChanged(TTVideoEngine engine, int loadState) {
    }

    @Override
    public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {
    }

    @Override
    public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
    }
}
