/*
 * Abstract adapter that joins the engine's event and info listener interfaces with empty defaults,
 * so a subclass overrides only the callbacks it needs; onPlayerAttached is the one method it must
 * implement.
 */
package com.alvabex.xg_base_video_player;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineInfoListener;
import com.ss.ttvideoengine.VideoEngineInfos;
import com.ss.ttvideoengine.VideoEngineListener;

public abstract class PlayerEventListener implements VideoEngineInfoListener, VideoEngineListener {

    /**
     * Called by the FlutterVideoPlayer constructor right after the plugin helper builds this
     * listener; engine callbacks are forwarded here only from that point on.
     */
    public abstract void onPlayerAttached(FlutterVideoPlayer player);

    @Override
    public void onPrepare(TTVideoEngine ttVideoEngine) {
    }

    @Override
    public void onPrepared(TTVideoEngine engine) {
    }

    @Override
    public void onCompletion(TTVideoEngine ttVideoEngine) {
    }

    @Override
    public void onError(com.ss.ttvideoengine.utils.Error error) {
    }

    @Override
    public void onLoadStateChanged(TTVideoEngine ttVideoEngine, int i) {
    }

    @Override
    public void onPlaybackStateChanged(TTVideoEngine ttVideoEngine, int i) {
    }

    @Override
    public void onVideoSizeChanged(TTVideoEngine ttVideoEngine, int i, int i1) {
    }

    @Override
    public void onBufferingUpdate(TTVideoEngine engine, int percent) {
    }

    @Override
    public void onVideoEngineInfos(VideoEngineInfos videoEngineInfos) {
    }

    @Override
    public void onRenderStart(TTVideoEngine engine) {
    }

    @Override
    public void onStreamChanged(TTVideoEngine engine, int type) {
    }
}
